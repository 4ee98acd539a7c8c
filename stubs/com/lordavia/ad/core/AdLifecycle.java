// Stand-in for the maker's ad SDK (not served): the lifecycle an ad view follows.
package com.lordavia.ad.core;

public interface AdLifecycle {
    void resume();

    void pause();

    void destroy();
}

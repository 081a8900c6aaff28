/*
 * Posted by SplashActivity after the configured splash time; it routes onward unless the guide or
 * an ad click has already set splashDone.
 */
package net.cyrabex.king.android;

final class SplashTimeoutRunnable implements Runnable {
    final SplashActivity splash;

    SplashTimeoutRunnable(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        if (!splash.splashDone) {
            splash.routeToNextScreen();
        }
    }
}

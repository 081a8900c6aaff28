package net.cyrabex.king.android.activity;

final class EnableWaitRunnable implements Runnable {
    final ReaderActivity activity;

    EnableWaitRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        // Asks again every 5 s and returns only once Bluetooth is on. An interrupt does not end
        // the wait.
        while (!this.activity.bluetoothAdapter.isEnabled()) {
            this.activity.bluetoothAdapter.enable();

            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.activity.handler.sendEmptyMessage(35);
    }
}

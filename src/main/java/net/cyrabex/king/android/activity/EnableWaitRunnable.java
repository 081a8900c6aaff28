package net.cyrabex.king.android.activity;

final class EnableWaitRunnable implements Runnable {
    final ReaderActivity activity;

    EnableWaitRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        // Asks again every 5 s and returns once Bluetooth is on. An interrupt or the screen
        // closing ends the wait without sending the message.
        while (!this.activity.bluetoothAdapter.isEnabled()) {
            if (this.activity.isFinishing()) {
                return;
            }
            this.activity.bluetoothAdapter.enable();

            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }

        this.activity.handler.sendEmptyMessage(35);
    }
}

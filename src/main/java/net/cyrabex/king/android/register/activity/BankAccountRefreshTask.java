package net.cyrabex.king.android.register.activity;

/**
 * 刷新账号任务
 */
final class BankAccountRefreshTask implements Runnable {
    final BankAccountSettingActivity activity;

    BankAccountRefreshTask(BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * Calls setDefaultLocation on whichever thread runs this task; nothing here posts to the UI
     * thread.
     */
    @Override
    public final void run() {
        activity.setDefaultLocation();
    }
}

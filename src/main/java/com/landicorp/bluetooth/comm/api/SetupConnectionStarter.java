/*
 * Cancels the manager's mSetupConnectionThread, then opens mSetupThreadCancelCondition, so
 * whatever waits on it resumes only after cancel has returned.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionStarter extends Thread {
  final BluetoothManager_noAck manager;

  SetupConnectionStarter(BluetoothManager_noAck btManager) {
    this.manager = btManager;
  }

  @Override
  public final void run() {
    this.manager.mSetupConnectionThread.cancel();
    this.manager.mSetupThreadCancelCondition.open();
  }
}

/*
 * Runnable that ends the current app process by killing its own pid.
 */
package com.talvetro.gamecenter.core;

import android.os.Process;

final class ProcessKillTask
  implements Runnable
{
  private DGCInternal internal = null;

  ProcessKillTask(DGCInternal internal)
  {
  }

  @Override
  public final void run()
  {
    Process.killProcess(Process.myPid());
  }
}

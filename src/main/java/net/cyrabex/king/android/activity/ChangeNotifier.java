/*
 * Observable whose notify calls always reach observers, because Observable skips notifying while
 * its state is unchanged: each call marks the state changed, notifies, then clears the mark.
 */
package net.cyrabex.king.android.activity;

import java.util.Observable;

final class ChangeNotifier extends Observable
{
  @Override
  public final void notifyObservers()
  {
    setChanged();
    super.notifyObservers();
    clearChanged();
  }

  @Override
  public final void notifyObservers(Object paramObject)
  {
    setChanged();
    super.notifyObservers(paramObject);
    clearChanged();
  }
}

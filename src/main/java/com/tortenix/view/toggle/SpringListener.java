/*
 * The callbacks a spring reports to: each update, coming to rest, activation and changes to its
 * end state.
 */
package com.tortenix.view.toggle;

public interface SpringListener {
  public void onSpringUpdate(Spring spring);
  public void onSpringAtRest(Spring spring);
  public void onSpringActivate(Spring spring);
  public void onSpringEndStateChange(Spring spring);
}

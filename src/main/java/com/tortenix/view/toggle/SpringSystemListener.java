/*
 * Hooks a spring system calls just before and just after each integration step.
 */
package com.tortenix.view.toggle;

public interface SpringSystemListener {

  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  public void onAfterIntegrate(BaseSpringSystem springSystem);
}

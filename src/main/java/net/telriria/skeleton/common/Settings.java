package net.telriria.skeleton.common;

/**
 * Android specific settings.
 */
public class Settings {

  /**
   * A boxed Boolean, so it is not inlined as a compile-time constant.
   */
  public static final Boolean DEBUG_ENABLED = false;
}

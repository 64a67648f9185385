package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

/**
 * The installer's shared definitions (GameInstaller implements it).
 */
public interface Defs {
}

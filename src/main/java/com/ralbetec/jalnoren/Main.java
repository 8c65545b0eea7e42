package com.ralbetec.jalnoren;

/**
 * The launcher activity: the game shell as PluginActivity builds it.
 */
public class Main extends PluginActivity {
}

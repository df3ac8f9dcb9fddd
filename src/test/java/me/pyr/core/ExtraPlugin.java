package me.pyr.core;

import me.pyr.core.api.plugin.PyrPlugin;

/**
 * A plugin that only registers with the core, loaded from src/test/resources/extra
 */
public class ExtraPlugin extends PyrPlugin {
}

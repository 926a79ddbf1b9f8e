/*
 * Each feature pairs a boolean switch with a 0xRRGGBB color in public fields that the platform
 * serializes by name. The field names are also the option names in the stored XML, so renaming a
 * field drops any value already saved under the old name.
 */
package com.obvadex.autocomplete.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The plugin's settings, one application service kept in the IDE's options folder. Colors are RGB
 * values.
 */
@State(name = "AutoCompleteConfig", storages = @Storage("autocomplete.xml"))
public class ConfigState implements PersistentStateComponent<ConfigState> {
    public boolean enabled = true;
    public boolean background = true;
    public int backgroundColor = 0xF0F0F0;
    public boolean foreground = true;
    public int foregroundColor = 0x808080;
    public boolean keywords = true;
    public int keywordsColor = 0x000080;
    public boolean totalWord = true;
    public int totalWordColor = 0xD5F5D5;
    public boolean particalWord = true;
    public int particalWordColor = 0xFFF2B3;

    public static ConfigState getInstance() {
        return ServiceManager.getService(ConfigState.class);
    }

    @Override
    public ConfigState getState() {
        // Returning this makes the live fields the saved state, so a changed field is saved with
        // no further call.
        return this;
    }

    @Override
    public void loadState(@NotNull ConfigState state) {
        // Copying onto this instance, instead of replacing it, keeps references that callers got
        // from getInstance valid.
        XmlSerializerUtil.copyBean(state, this);
    }
}

/*
 * Registers NoPatPatConfigScreen.createScreen as the Mod Menu config screen factory, passing in
 * the screen to return to when the settings screen closes.
 */
package zov.flashturbo2021.client.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class NoPatPatModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return NoPatPatConfigScreen::createScreen;
    }
}

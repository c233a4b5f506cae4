/*
 * Main Fabric entry point: at startup it only logs a greeting through a logger named by MOD_ID.
 */
package zov.flashturbo2021;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoPatPat implements ModInitializer {
	public static final String MOD_ID = "no-pat-pat";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}

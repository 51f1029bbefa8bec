/*
 * Stand-in for an outside mod (the vehicle add-on, whose mod id the embassy's airfield setting AUTO
 * asks the loader for): not that add-on, only a short example of a caller of the embassy's air API,
 * which the example host loads when asked. It stands under the add-on's mod id and registers one
 * hook through EmbassyAirApiSC, whose answers come from the AirfieldInfoSC it is handed: a service
 * row and an ATIS line naming the airfield and its runway, a service at a column and a tab action
 * that tell the player what they did, and a count of the airfield revisions it was told of.
 */
package vehicles;

import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.embassy.api.IEmbassyAirHookSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/** The example add-on: its mod id and its one airfield hook. */
@Mod(modid = EmbassyAirApiSC.ADDON_MODID, name = "Vehicles (example add-on)")
public class VehiclesAddOnSC implements IEmbassyAirHookSC {

	/** The airfield revisions this hook was told of. */
	public int changes;

	@Mod.EventHandler
	public void init(FMLInitializationEvent e) {
		EmbassyAirApiSC.registerHook(this);
	}

	/** The airfield's code and its runway's numbers, as "XINK 09/27". */
	private static String named(AirfieldInfoSC a) {
		return a.icao + (a.length == 0 ? " helipad" : " " + a.numberLow + "/" + a.numberHigh);
	}

	private static void tell(EntityPlayerMP p, String text) {
		p.func_145747_a(new ChatComponentText("[Vehicles] " + text));
	}

	public int apiVersion() {
		return EmbassyAirApiSC.API_VERSION;
	}

	public boolean openService(EntityPlayerMP player, AirfieldInfoSC airport, int serviceId) {
		tell(player, "service column " + (serviceId + 1) + " at " + named(airport) + ": your vehicle is refuelled");
		return true;
	}

	public List<IChatComponent> serviceRows(EntityPlayerMP player, AirfieldInfoSC airport) {
		return Collections.<IChatComponent>singletonList(new ChatComponentText("Fuel at " + named(airport)));
	}

	public IChatComponent atisLine(World dim, AirfieldInfoSC airport) {
		return new ChatComponentText(named(airport) + " in use; " + changes + " changes heard");
	}

	public void tabAction(EntityPlayerMP player, AirfieldInfoSC airport, String action) {
		tell(player, "\"" + action + "\" at " + named(airport) + ": a service vehicle is on its way to the apron");
	}

	public void airfieldsChanged(World dim, int revision) {
		changes++;
		FMLLog.info("[Vehicles] the airfields changed: revision %d, %d changes heard", revision, changes);
	}
}

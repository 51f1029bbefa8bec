/*
 * The saw's screen, opened by using the saw: a row for each function the saw's type offers, with
 * its state (on, off, or locked with the singular level that unlocks it). A click on a row asks
 * the server through SawNetSC to switch that function, which SawLogicSC.toggle does or refuses;
 * the rows read the saw again each tick, and the screen closes once the saw has left its slot.
 * A label cut to its row shows whole under the mouse.
 */
package com.sc.inventory;

import com.sc.handler.SawNetSC;
import com.sc.item.ItemSawSC;
import com.sc.item.SawLogicSC;
import com.sc.manual.Lang;
import com.sc.util.SawFeature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** The saw's functions, two rows abreast; a row's id is its feature's ordinal. */
public class GuiSawSC extends GuiContainer {

    private static final int W = 316, TOP = 20, ROW_W = 148, ROW_H = 14, GAP = 2;

    private final ContainerSawSC container;
    private final List<SawFeature> features = new ArrayList<SawFeature>();

    public GuiSawSC(EntityPlayer player, int heldSlot) {
        super(new ContainerSawSC(player, heldSlot));
        container = (ContainerSawSC) field_147002_h;
        for (SawFeature f : SawFeature.values())
            if (f.availableIn(ItemSawSC.typeOf(container.saw()))) features.add(f);
        field_146999_f = W;
        field_147000_g = TOP + (features.size() + 1) / 2 * (ROW_H + GAP) + 6;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        for (int i = 0; i < features.size(); i++)
            field_146292_n.add(new TextFitSC.Button(features.get(i).ordinal(), field_147003_i + 8 + i % 2 * (ROW_W + 4),
                    field_147009_r + TOP + i / 2 * (ROW_H + GAP), ROW_W, ROW_H, ""));
        labels();
    }

    /** Each row's label, and whether it can be clicked (not while its function is locked). */
    private void labels() {
        ItemStack saw = container.saw();
        EntityPlayer p = field_146297_k.field_71439_g;
        for (Object o : field_146292_n) {
            GuiButton b = (GuiButton) o;
            SawFeature f = SawFeature.of(b.field_146127_k);
            String name = Lang.tr("sc.sawfn." + f.key());
            b.field_146124_l = SawLogicSC.unlocked(p, saw, f);
            b.field_146126_j = b.field_146124_l
                    ? Lang.tr(ItemSawSC.isEnabled(saw, f) ? "sc.gui.saw.on" : "sc.gui.saw.off", name)
                    : Lang.tr("sc.tooltip.drill.sing.lockitem", name, f.singLevel());
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (container.saw() == null) field_146297_k.field_71439_g.func_71053_j();
        else labels();
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        SawNetSC.send(SawNetSC.TOGGLE, button.field_146127_k);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GuiBigSC.frame(field_147003_i, field_147009_r, field_146999_f, field_147000_g);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        ItemStack saw = container.saw();
        TextFitSC.draw(field_146289_q, saw == null ? "" : saw.func_82833_r(), 8, 6, W - 16, 0x404040,
                field_147003_i, field_147009_r);
    }

    /** A label cut to its row shows whole under the mouse. */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        List<String> tip = TextFitSC.hoverAt(mouseX, mouseY);
        if (tip != null) drawHoveringText(tip, mouseX, mouseY, field_146289_q);
    }
}

/*
 * The armour station's screen: the station's charge, its eight charging slots, the salvage slot
 * with its button, and the player's inventory. The button's first press shows what the salvage
 * gives back (SalvageSC.result) and asks to confirm; the second has the station salvage it for its
 * EU. An item the salvage refuses (or none) goes to the station at the first press, which says why
 * in chat, and the screen shows the same line. Another item in the slot withdraws the question.
 * The singular station, which salvages nothing, shows no salvage slot or button, but the two
 * branches of the singular saw and a button for each scheme (its name on hover), which the
 * station sets on the singular gear in its charging slots.
 */
package com.sc.inventory;

import com.sc.item.SalvageSC;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.util.SingularScheme;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/** The station's slots, charge and salvage button, with the salvage's preview or refusal. */
public class GuiArmorStationSC extends GuiContainer {

    private static final int W = 176, H = 222, MSG_Y = 72, LINE = 9, ROWS = 4, BRANCH_Y = 62, SCHEME_Y = 92;

    private final TileEntityArmorStationSC te;
    /** The salvage slot's item at the last press (a copy), while its preview or refusal shows. */
    private ItemStack pressed;
    private boolean shown;

    public GuiArmorStationSC(InventoryPlayer inv, TileEntityArmorStationSC te) {
        super(new ContainerArmorStationSC(inv, te));
        this.te = te;
        field_146999_f = W;
        field_147000_g = H;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        if (te.salvages())
            field_146292_n.add(new TextFitSC.Button(ContainerArmorStationSC.BTN_SALVAGE, field_147003_i + 30,
                    field_147009_r + ContainerArmorStationSC.SALVAGE_Y, 60, 16, Lang.tr("sc.salvage.btn")));
        else {
            for (int b = 1; b <= 2; b++)
                field_146292_n.add(new TextFitSC.Button(ContainerArmorStationSC.BTN_BRANCH + b, field_147003_i + 8 + (b - 1) * 82,
                        field_147009_r + BRANCH_Y, 78, 16, Lang.tr("sc.singular.branch.saw." + b)));
            for (SingularScheme sc : SingularScheme.values())
                field_146292_n.add(new TextFitSC.Button(ContainerArmorStationSC.BTN_SCHEME + sc.ordinal(),
                        field_147003_i + 8 + sc.ordinal() % 7 * 23, field_147009_r + SCHEME_Y + sc.ordinal() / 7 * 18, 21, 16, sc.name()));
        }
    }

    private ItemStack salvageSlot() {
        return te.func_70301_a(TileEntityArmorStationSC.SALVAGE);
    }

    /** A first press asks (or the station refuses at once); a second press on the same item salvages it. */
    @Override
    protected void func_146284_a(GuiButton button) {
        ItemStack s = salvageSlot();
        boolean ok = SalvageSC.refusal(s) == SalvageSC.OK;
        if (ok && shown && ItemStack.func_77989_b(pressed, s)) {
            shown = false;
        } else if (te.salvages()) {
            pressed = s == null ? null : s.func_77946_l();
            shown = true;
            if (ok) return;
        }
        field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, button.field_146127_k);
    }

    /** The question lapses once the slot holds something else. */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (shown && !ItemStack.func_77989_b(pressed, salvageSlot())) shown = false;
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int x = field_147003_i, y = field_147009_r;
        GuiBigSC.frame(x, y, W, H);
        for (Object o : field_147002_h.field_75151_b) {
            Slot s = (Slot) o;
            GuiBigSC.pocket(x + s.field_75223_e, y + s.field_75221_f);
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        int left = field_147003_i, top = field_147009_r;
        GuiGaugeSC.drawTierBadge(field_146289_q, te.getTier(), W - 6, 4);
        TextFitSC.draw(field_146289_q, Lang.tr(te.func_145838_q().func_149739_a() + ".name"), 8, 6, 120, 0x404040, left, top);
        TextFitSC.draw(field_146289_q, Lang.tr("sc.tooltip.armor.charge", te.getEnergyStored(), te.getMaxEnergyStored()),
                8, 17, W - 16, 0x404040, left, top);
        if (!te.salvages()) {
            TextFitSC.draw(field_146289_q, Lang.tr("sc.tooltip.tool.sing.branch", ""), 8, BRANCH_Y - 10, W - 16, 0x404040, left, top);
            TextFitSC.draw(field_146289_q, Lang.tr("sc.tooltip.tool.sing.scheme", ""), 8, SCHEME_Y - 10, W - 16, 0x404040, left, top);
            for (SingularScheme sc : SingularScheme.values())
                TextFitSC.hover(left + 8 + sc.ordinal() % 7 * 23, top + SCHEME_Y + sc.ordinal() / 7 * 18, 21, 16, Lang.tr(sc.langKey()));
            return;
        }
        if (salvageSlot() == null)
            TextFitSC.hover(left + ContainerArmorStationSC.SALVAGE_X, top + ContainerArmorStationSC.SALVAGE_Y, 16, 16,
                    Lang.tr("sc.salvage.slot.tip"));
        if (!shown) return;
        int why = SalvageSC.refusal(pressed);
        if (why != SalvageSC.OK) {
            wrap(Lang.tr(SalvageSC.REFUSE_KEYS[why]), MSG_Y, 0xA02020);
            return;
        }
        int y = wrap(Lang.tr("sc.salvage.preview"), MSG_Y, 0x404040);
        List<ItemStack> out = SalvageSC.result(pressed);
        int cols = out.size() > ROWS ? 2 : 1, colW = (W - 16) / cols;
        for (int i = 0; i < out.size() && i < cols * ROWS; i++)
            TextFitSC.draw(field_146289_q, out.get(i).field_77994_a + " x " + out.get(i).func_82833_r(),
                    8 + i / ROWS * colW, y + LINE * (i % ROWS), colW - 4, 0x2A5A70, left, top);
        wrap(Lang.tr("sc.salvage.confirm"), y + LINE * Math.min(out.size(), ROWS) + 2, 0xA06000);
    }

    /** Draws the text in lines the screen's width; returns the y below it. */
    private int wrap(String text, int y, int rgb) {
        for (Object line : field_146289_q.func_78271_c(text, W - 16)) {
            field_146289_q.func_78276_b((String) line, 8, y, rgb);
            y += LINE;
        }
        return y;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        List<String> tip = TextFitSC.hoverAt(mouseX, mouseY);
        if (tip != null)
            drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mouseX, mouseY, field_146289_q);
    }
}

/*
 * Stores a relay's owner, setup time, bound post and run progress (wave, held, hp), plus a lost
 * flag, and marks the tile for saving only when a value actually changes. Everything persists in
 * one nested tag under NBT, and the tile never ticks.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * A relay post: records who set it up and when, the post it is bound to,
 * run progress, and whether it was lost.
 */
public class TileEntityRelaySC extends TileEntity {

    public static final String NBT = "scRelay";

    /** UUID of the player who set this relay up. */
    protected String by = "";
    /** Setup time. */
    protected long at;
    /** Bound post id, or -1. */
    protected int postId = -1;

    /** Run progress. */
    protected int wave = -1;
    protected long held;
    protected int hp = -1;

    /** Set once the relay is marked lost. */
    protected boolean lost;

    public int postId() { return postId; }

    public void setUp(String ownerUuid, long launchedAt) {
        by = ownerUuid == null ? "" : ownerUuid;
        at = launchedAt;
        wave = -1;
        held = 0;
        hp = -1;
        lost = false;
        func_70296_d();
    }

    public void markLost() {
        // Only the first call marks the tile; later calls do nothing.
        if (!lost) { lost = true; func_70296_d(); }
    }
    public boolean lost() { return lost; }

    public void progress(int wave, long held, int hp) {
        // Repeated reports with equal values skip the save mark.
        if (this.wave != wave || this.held != held || this.hp != hp) {
            this.wave = wave;
            this.held = held;
            this.hp = hp;
            func_70296_d();
        }
    }

    public int wave() { return wave; }
    public long held() { return held; }
    public int hp() { return hp; }

    /** Binds this relay to a post id. */
    public void setPost(int postId) {
        this.postId = postId;
        func_70296_d();
    }

    public String by() { return by; }
    public long at() { return at; }

    public boolean canUpdate() { return false; }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound tag = new NBTTagCompound();
        // The null guard means the string write always gets a value.
        tag.func_74778_a("by", by == null ? "" : by);
        tag.func_74772_a("at", at);
        tag.func_74768_a("post", postId);
        tag.func_74768_a("wave", wave);
        tag.func_74772_a("held", held);
        tag.func_74768_a("hp", hp);
        tag.func_74757_a("lost", lost);
        nbt.func_74782_a(NBT, tag);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        NBTTagCompound tag = nbt.func_74775_l(NBT);
        by = tag.func_74779_i("by");
        at = tag.func_74763_f("at");
        // Presence checks restore -1 for a missing post, wave or hp, while held and at read as 0
        // and lost as false when absent.
        postId = tag.func_74764_b("post") ? tag.func_74762_e("post") : -1;
        wave = tag.func_74764_b("wave") ? tag.func_74762_e("wave") : -1;
        held = tag.func_74763_f("held");
        hp = tag.func_74764_b("hp") ? tag.func_74762_e("hp") : -1;
        lost = tag.func_74767_n("lost");
    }
}

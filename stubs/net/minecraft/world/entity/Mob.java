// Plain stand-in for net.minecraft.world.entity.Mob, written for this mod: a living entity with a target, no-AI and persistence flags.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_DAMAGE);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** Posts LivingChangeTargetEvent: cancelled keeps the old target, else the event's new target is set. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        this.target = event.getNewAboutToBeSetTarget();
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || noAi;
    }

    /** Keeps the mob from despawning. */
    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    /** A player's right-click on the mob goes to mobInteract. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    /** What the mob does when a player uses a hand on it; nothing by default. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called once when the mob is spawned; remembers how it came into the world. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }
}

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

    public void setTarget(LivingEntity target) {
        // the change-target event is posted here (it may swap or cancel the new target)
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || noAi;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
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

    /** Whether the mob may despawn once no player is near. */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return !persistenceRequired;
    }

    /** Called once when the mob is spawned; remembers how it came into the world. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}

/*
 * Implements NavigationThunkLayoutEntity on a rhizomedb BaseEntity without keeping any property in
 * a field of its own. Each getter reads, through RTget, the attribute that entitySchema names for
 * it and casts the result to the declared type. Each setter writes through RTset, so the values
 * live in the database under this entity's eid.
 */
package fleet.frontend.navigation

/**
 * The interface class is passed to BaseEntity together with eid and the initialized flag.
 */
public class NavigationThunkLayoutEntityGeneratedImpl(
    eid: kotlin.Int,
    initialized: kotlin.Boolean
  , public val entitySchema: NavigationThunkLayoutEntityGeneratedSchema
) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.frontend.navigation.NavigationThunkLayoutEntity::class, initialized), fleet.frontend.navigation.NavigationThunkLayoutEntity {
  /**
   * Pair<Int, Long> is erased at runtime, so the cast checks only Pair, hence the suppressed
   * warning; a null value passes the nullable cast.
   */
  override var focusCounter: kotlin.Pair<Int, Long>?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.focusCounterAttr) as kotlin.Pair<Int, Long>?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.focusCounterAttr, `value`)
    }

  override var parent: fleet.frontend.layout.LayoutEntity?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.parentAttr, `value`)
    }

  override var useCounter: kotlin.Pair<Int, Long>?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.useCounterAttr) as kotlin.Pair<Int, Long>?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.useCounterAttr, `value`)
    }

  /**
   * Nullable, though createNavigationThunk always stores a closeableClosingPolicy here.
   */
  override var closingPolicy: fleet.frontend.navigation.ViewClosingPolicy?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.closingPolicyAttr) as fleet.frontend.navigation.ViewClosingPolicy?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.closingPolicyAttr, `value`)
    }

  /**
   * The cast is to a non-null type, so a null read throws; createNavigationThunk always sets this,
   * with "Unknown" as the fallback.
   */
  override var displayName: kotlin.String
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.displayNameAttr) as kotlin.String)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.displayNameAttr, `value`)
    }

  override var headerFocused: kotlin.Boolean?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.headerFocusedAttr) as kotlin.Boolean?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.headerFocusedAttr, `value`)
    }

  /**
   * createNavigationThunk leaves this null when the parameters hold no icon key.
   */
  override var icon: elnovia.model.ThemeKey<kotlin.String>?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.iconAttr) as elnovia.model.ThemeKey<kotlin.String>?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.iconAttr, `value`)
    }

  override var isDragging: kotlin.Boolean?
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.isDraggingAttr) as kotlin.Boolean?)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.isDraggingAttr, `value`)
    }

  /**
   * Like params and priority, this is a non-null cast that throws on a null read;
   * createNavigationThunk sets all three on creation.
   */
  override var completable: kotlinx.coroutines.CompletableJob
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.completableAttr) as kotlinx.coroutines.CompletableJob)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.completableAttr, `value`)
    }

  /**
   * The interface's fileAddress is read from this value, so writing params also changes
   * fileAddress.
   */
  override var params: fleet.frontend.navigation.NavigationParameters
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.paramsAttr) as fleet.frontend.navigation.NavigationParameters)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.paramsAttr, `value`)
    }

  /**
   * createNavigationThunk stores false here unless the caller asks for priority.
   */
  override var priority: kotlin.Boolean
    get() = @Suppress("UNCHECKED_CAST") (com.jetbrains.rhizomedb.`impl`.RTget(this, entitySchema.priorityAttr) as kotlin.Boolean)
    set(`value`) {
      com.jetbrains.rhizomedb.`impl`.RTset(this, entitySchema.priorityAttr, `value`)
    }
}

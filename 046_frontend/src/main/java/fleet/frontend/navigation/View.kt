package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.frontendPluginScope
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.ToolAnchor
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.tabGroupForToolPosition
import fleet.frontend.layout.tabs
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.util.async.resource
import fleet.util.async.useOn
import fleet.util.openmap.SerializedValue

import kotlinx.serialization.KSerializer

import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.model.ThemeKey
import elnovia.model.getWeighted
import elnovia.model.putWeighted
import elnovia.ui.components.TabsStyle

/**
 * A user-set tool anchor takes precedence over the position declared by the view type.
 */
private fun ViewTypeEntity<*>.toolPosition(): ToolPosition? =
  toolAnchor()?.position ?: desc.defaultPosition

internal fun ViewTypeEntity<*>.toolAnchor(): ToolAnchor? =
  entity(ToolAnchor.toolKindAttr, id.id)

/**
 * Finds the view entity whose entity attribute points at this entity.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Entity.viewEntity(): ViewEntity<T>? =
  lookupOne(ViewEntity<*>::entity, this) as ViewEntity<T>?

fun TabEntity.displayName(): String =
  header().displayName

fun TabEntity.fileAddress(): FileAddress? =
  when (this) {
      is NavigationThunkLayoutEntity -> fileAddress
      is ViewEntity<*> -> actionContext()[FleetDataKeys.files]?.singleOrNull()?.fileAddress
      else -> null
  }

/**
 * The cast lets the state be passed to the descriptor's typed key function. It matches the view's
 * own type because both come from the same view type.
 */
@Suppress("UNCHECKED_CAST")
fun ViewEntity<*>.recentNavigationKey(): RecentNavigationKey? =
  stateGetter()?.let { state -> (viewType as ViewTypeEntity<Any>).desc.recentNavigationKey(state) }

/**
 * Runs the view's action context builder against a fresh map so the data it puts can be read
 * outside of focus. Each put is stored with weight 0, and reads inside the builder see only what
 * it has already put.
 */
private fun ViewEntity<*>.actionContext(): ActionContext {
  val viewEntity = this
  val builder = viewEntity.actionContextBuilder
  return if (builder != null) {
    val dataMap = buildMap<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>> {
      builder(object : FocusDataContext, ReadScope by ReadScope.empty {
        override fun <FocusDataType : Any, AggregateType : Any> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
          this@buildMap.getWeighted(key)?.value

        override fun <FocusDataType : Any, AggregateType : Any> put(
          key: FocusDataKey<FocusDataType, AggregateType>,
          value: FocusDataType,
        ) {
          // Each put goes in with the same weight, so the key's own aggregation decides how
          // repeated puts combine.
          this@buildMap.putWeighted(key, value, 0, 1)
        }
      })
    }
    ActionContext(dataMap)
  } else {
    ActionContext()
  }
}

fun TabEntity.icon(): ThemeKey<String>? =
  header().icon ?: ((this as? ViewEntity<*>)?.viewType?.desc?.icon)

fun TabEntity.header(): ViewHeader =
  when (this) {
    is ViewEntity<*> -> headerDescriptor.provider()
    else ->
      ViewHeader(
        displayName = displayName,
        tooltipText = tooltipText(),
        icon = icon.takeIf { IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old },
      )
  }

fun <T : Any> ViewEntity<T>.currentLocation(): ViewLocation<T> =
  ViewLocation(viewType.id, stateGetter())

fun <T : Any> ViewEntity<T>.persistentLocation(): ViewLocation<T>? =
  persistentStateGetter()?.let { state -> ViewLocation(viewType.id, state) }

suspend fun <T : Any> createView(viewLocation: ViewLocation<T>): ViewEntity<T>? {
  // An unknown view type id gives null rather than an error.
  val viewType = ViewTypeEntity.byId(viewLocation.id) ?: return null
  return resource<ViewEntity<T>> { cc ->
    withEntities(viewType) {
      createViewIn(viewType, viewLocation, cc)
    }
  }.useOn(frontendPluginScope()).await()
}

suspend fun <T : Any> navigate(
  viewType: ViewTypeId<T>,
  location: T,
  showOpts: ShowOpts,
): ViewEntity<T>? =
  navigate(ViewLocation(viewType, location), showOpts)

suspend fun <T : Any> navigate(location: ViewLocation<T>, showOpts: ShowOpts): ViewEntity<T>? {
  val navigationParameters = location.toNavigationParameters()
  if (navigationParameters == null) {
    return null
  } else {
    // Without an explicit tab group, open the view in the tab group of its tool position
    val showOptsWithAdjustedTabGroup = if (showOpts.tabGroup == null && showOpts.open) {
      val toolPosition = ViewTypeEntity.byId(location.id)?.toolPosition()
      if (toolPosition != null) {
        // Resolving the tab group runs inside change, so it may create or update layout entities
        // for the window.
        showOpts.copy(tabGroup = change { tabGroupForToolPosition(showOpts.window, toolPosition) })
      }
      else null
    }
    else null
    // A location whose view type is unknown can't be serialized, so it returns null above before
    // reaching this point.
    return navigate(navigationParameters, showOptsWithAdjustedTabGroup ?: showOpts)
  }
}

fun <T : Any> buildViewType(
  viewTypeId: ViewTypeId<T>,
  serializer: KSerializer<T>,
  pluginScope: PluginScope,
  builder: ViewTypeBuilder<T>.() -> Open<T>,
): ViewTypeDescriptor<T> {
  var forTab: DefaultLocationProvider? = null
  var forRecents: (T) -> RecentNavigationKey? = { null }
  var forHistory: (T, T, Boolean) -> Boolean = { _, _, _ -> false }
  val viewTypeBuilder = object : ViewTypeBuilder<T> {
    override val id: ViewTypeId<T> = viewTypeId
    override var displayName: String = ""
    override var tooltipText: String? = null
    override var icon: ThemeKey<String>? = null
    override var defaultPosition: ToolPosition? = null
    override var navigateAcrossTabGroups: Boolean = false

    override fun defaultLocation(provider: DefaultLocationProvider) {
      forTab = provider
    }

    override fun recentNavigationKey(key: (T) -> RecentNavigationKey?) {
      forRecents = key
    }

    override fun shouldReplaceHistoryEntry(predicate: (T, T, Boolean) -> Boolean) {
      forHistory = predicate
    }
  }
  // The builder block runs once per view type. The resulting opener runs once per view that is
  // built, and each view gets its own set of captured descriptors.
  val opener = viewTypeBuilder.builder().open
  return ViewTypeDescriptor(
    serializer = serializer,
    recentNavigationKey = forRecents,
    shouldReplaceHistoryEntry = forHistory,
    displayName = viewTypeBuilder.displayName,
    tooltipGetter = viewTypeBuilder.tooltipText,
    icon = viewTypeBuilder.icon,
    defaultLocation = forTab,
    defaultPosition = viewTypeBuilder.defaultPosition,
    navigateAcrossTabGroups = viewTypeBuilder.navigateAcrossTabGroups,
    viewBuilder = { location, viewEntityGetter ->
      val view = opener(this, location)
      view?.let {
        // The default state is the location the view was opened with. The persistent state follows
        // whatever state getter is set, and it reads stateGetter when it is called, so a later
        // call to state() also changes the persistent state unless persistentState() overrides it.
        var stateGetter: () -> T? = { location }
        var persistentStateGetter: () -> T? = { stateGetter() }
        var actionContextBuilder: (FocusDataContext.() -> Unit)? = null
        var navigationSupport = NavigationSupport<T> { null }
        val viewHandle = object : ViewHandle<T> {
          override val viewEntity: ViewEntity<T>?
            get() = viewEntityGetter.get()
        }
        // Until header() is called, the header shows the display name, tooltip and icon of the
        // view type as they are when the view is built.
        var headerDescriptor = ViewHeaderDescriptor {
          ViewHeader(
            displayName = viewTypeBuilder.displayName,
            tooltipText = viewTypeBuilder.tooltipText,
            icon = viewTypeBuilder.icon,
          )
        }
        // The closing policy is computed lazily through the handle, so it can look at the view
        // entity after that entity exists.
        var closingPolicyDescriptor = ViewClosingPolicyDescriptor { closingPolicyFor(viewHandle) }
        var statusBarDescriptor = ViewStatusBarDescriptor { null }

        val elnoviaBuilder = object : ViewBuilder<T> {
          override var sharedLayoutId: SharedLayoutId? = null
          override var saveSensitive: Boolean = false

          override fun state(getter: () -> T?) {
            stateGetter = getter
          }

          override fun persistentState(getter: () -> T?) {
            persistentStateGetter = getter
          }

          override fun actionContext(contextBuilder: FocusDataContext.() -> Unit) {
            actionContextBuilder = contextBuilder
          }

          override fun navigation(support: NavigationSupport<T>) {
            navigationSupport = support
          }

          override fun header(displayName: () -> String) {
            headerDescriptor = ViewHeaderDescriptor {
              ViewHeader(
                displayName = displayName(),
                tooltipText = viewTypeBuilder.tooltipText,
                icon = viewTypeBuilder.icon,
              )
            }
          }

          override fun closingPolicy(provider: (ViewHandle<T>) -> ViewClosingPolicy) {
            closingPolicyDescriptor = ViewClosingPolicyDescriptor { provider(viewHandle) }
          }

          override fun statusBar(provider: () -> ViewStatusBar?) {
            statusBarDescriptor = ViewStatusBarDescriptor(provider)
          }
        }

        val renderFn = it.builder(elnoviaBuilder, viewHandle).renderer
        ViewDescriptor(
          renderFn = { first, second -> with(pluginScope) { renderFn(first, second) } },
          sharedLayoutId = elnoviaBuilder.sharedLayoutId,
          saveSensitive = elnoviaBuilder.saveSensitive,
          headerDescriptor = headerDescriptor,
          closingPolicyDescriptor = closingPolicyDescriptor,
          statusBarDescriptor = statusBarDescriptor,
          entity = when (it) {
            is View.WithEntity<T> -> it.entity
            is View.WithoutEntity -> null
          },
          stateGetter = stateGetter,
          persistentStateGetter = persistentStateGetter,
          actionContextBuilder = actionContextBuilder,
          navigationSupport = navigationSupport,
        )
      }
    },
  )
}

fun ViewBuilder<*>.setupToolClosingPolicy(): Unit =
  closingPolicy { ViewClosingPolicy.defaultToolClosingPolicy }

private val TheKey = NavigationParameterKey("View", SerializedViewLocation.serializer())

private fun <T : Any> ViewLocation<T>.serialize(): SerializedViewLocation? =
  ViewTypeEntity.byId(id)?.desc?.let { viewType ->
    SerializedViewLocation(id.id, SerializedValue.fromDeserializedValue(location, viewType.serializer))
  }

@Suppress("UNCHECKED_CAST")
fun <T : Any> NavigationParameters.toViewLocation(): ViewLocation<T>? =
  data[TheKey]?.viewLocation() as ViewLocation<T>?

fun <T : Any> ViewLocation<T>.toNavigationParameters(): NavigationParameters? =
  serialize()?.let { serializedViewLocation ->
    NavigationParameters {
      this[TheKey] = serializedViewLocation
    }
  }

/**
 * Unlike the overload without a serializer, this one does not need the view type to be registered,
 * so it never returns null.
 */
fun <T : Any> ViewLocation<T>.toNavigationParameters(serializer: KSerializer<T>): NavigationParameters =
  NavigationParameters {
    this[TheKey] = SerializedViewLocation(id.id, SerializedValue.fromDeserializedValue(location, serializer))
  }

/**
 * Looks for a tab in this group that can show the location, first by an exact match of the current
 * location and then by asking each view of the same type for a route to it. Returns null when no
 * tab matches either way.
 */
fun <T : Any> TabGroupEntity.findExistingView(viewLocation: ViewLocation<T>): Pair<ViewEntity<T>, Navigation>? {
  val candidates = tabs.filterIsInstance<ViewEntity<T>>()
                     .filter { it.viewType.id == viewLocation.id }
  // An exact match needs no movement, so it comes back with an empty Navigation.
  candidates.find { it.currentLocation() == viewLocation }?.let { return it to Navigation {} }
  return candidates.firstNotNullOfOrNull {
    // The first candidate whose navigator factory returns a non-null route wins, so the order of
    // the tabs decides between several views that could each navigate there.
    val route = it.navigatorFactory.f(viewLocation.location)
    if (route != null) Pair(it, route) else null
  }
}

fun TabEntity.viewClosingPolicy(): ViewClosingPolicy = when (this) {
  is ViewEntity<*> -> closingPolicyDescriptor.provider()
  else -> closingPolicy ?: ViewClosingPolicy(false, false, false, { false }, { ViewClosingResult.KEPT_OPEN })
}

fun ViewClosingPolicy.isCloseTabActionAvailable(invokedFromMenu: Boolean): Boolean {
  return if (invokedFromMenu) {
    allowClosingByMenuAction
  }
  else {
    // A shortcut can always close tabs except under the old tabs style, where the policy decides.
    allowClosingByShortcut || IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.Old
  }
}

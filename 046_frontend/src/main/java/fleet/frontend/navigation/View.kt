/*
 * Turns a view type's builder block into a descriptor, builds view entities from locations, routes
 * navigation requests, and reads tab metadata such as header, icon, file address and closing
 * policy. buildViewType runs the type's block once and captures its settings. The descriptor's
 * viewBuilder closure runs each time a view opens: createViewIn calls it, stores the result as a
 * ViewEntity in one change, and only then fills the entity reference that ViewHandle.get reads.
 * navigate and toViewLocation move locations in and out of NavigationParameters under one private
 * key. findExistingView finds open tabs that navigation can reuse.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.delete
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
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.layout
import fleet.frontend.layout.tabs
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.util.AtomicRef
import fleet.util.async.Consumed
import fleet.util.async.resource
import fleet.util.async.useOn
import fleet.util.openmap.SerializedValue

import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.model.ThemeKey
import elnovia.ui.components.TabsStyle

/**
 * A ToolAnchor's position wins over the descriptor's defaultPosition; the result is null only when
 * neither is set.
 */
private fun ViewTypeEntity<*>.toolPosition(): ToolPosition? =
  toolAnchor()?.position ?: desc.defaultPosition

/**
 * Looks up the anchor whose toolKindAttr equals this view type's id string; gives null when no
 * tool is anchored for this kind.
 */
internal fun ViewTypeEntity<*>.toolAnchor(): ToolAnchor? =
  entity(ToolAnchor.toolKindAttr, id.id)

/**
 * Finds the view entity whose entity attribute points at this entity.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Entity.viewEntity(): ViewEntity<T>? =
  lookupOne(ViewEntity<*>::userEntity, this) as ViewEntity<T>?

fun TabEntity.displayName(): String =
  header().displayName

/**
 * Thunk entities carry their address directly. A view reports a file only when its action context
 * lists exactly one: singleOrNull gives null for zero files or several.
 */
fun TabEntity.fileAddress(): FileAddress? =
  when (this) {
      is NavigationThunkLayoutEntity -> fileAddress
      is ViewEntity<*> -> actionContext()[FleetDataKeys.files]?.singleOrNull()?.fileAddress
      else -> null
  }

/**
 * The cast to ViewTypeEntity<Any> lets the erased state reach the descriptor's key function. A
 * null current state gives a null key.
 */
@Suppress("UNCHECKED_CAST")
fun ViewEntity<*>.recentNavigationKey(): RecentNavigationKey? =
  stateGetter()?.let { state -> (viewType as ViewTypeEntity<Any>).desc.recentNavigationKey(state) }

/**
 * Rebuilds the context on each call by replaying the view's builder into a local ActionContext.
 * Reads inside the builder see only the puts made earlier in the same run. A view without a
 * builder gets an empty context.
 */
private fun ViewEntity<*>.actionContext(): ActionContext {
  val builder = actionContextBuilder ?: return ActionContext()
  var context = ActionContext()
  builder(object : FocusDataContext, ReadScope by ReadScope.empty {
    override fun <FocusDataType, AggregateType> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
      context[key]

    override fun <FocusDataType, AggregateType> put(
      key: FocusDataKey<FocusDataType, AggregateType>,
      value: FocusDataType,
    ) {
      // Each put goes in on layer 0 with the same weight, so the key's own aggregation decides
      // how repeated puts combine.
      context = context.put(key, value, 0, 1)
    }
  })
  return context
}

/**
 * The header's icon wins. Otherwise view tabs fall back to their type's icon, and other tabs give
 * null.
 */
fun TabEntity.icon(): ThemeKey<String>? =
  header().icon ?: ((this as? ViewEntity<*>)?.viewType?.desc?.icon)

/**
 * Views ask their header descriptor on every call, so the header tracks the view's state. Other
 * tabs assemble one from stored fields and show their icon only in the Old tab style.
 */
fun TabEntity.header(): ViewHeader =
  when (this) {
    is ViewEntity<*> -> headerDescriptor.provider()
    else ->
      ViewHeader(
        displayName = displayName,
        tooltipText = tooltipText(),
        icon = icon.takeIf { IslandsLayoutKeys.tabsStyleKey.current == TabsStyle.Old },
        renderer = null,
      )
  }

/**
 * Reflects the state getter at call time, so it can differ from the location the view was opened
 * with once the view moves.
 */
fun <T : Any> ViewEntity<T>.currentLocation(): ViewLocation<T> =
  ViewLocation(viewType.id, stateGetter())

/**
 * Null when the persistent getter is absent or yields null.
 */
fun <T : Any> ViewEntity<T>.persistentLocation(): ViewLocation<T>? =
  persistentStateGetter()?.let { state -> ViewLocation(viewType.id, state) }

/**
 * Unknown type ids give null before anything is built. Creation runs as a resource on the frontend
 * plugin scope, and the call awaits whatever createViewIn passes to cc.
 */
suspend fun <T : Any> createView(viewLocation: ViewLocation<T>): ViewEntity<T>? {
  val viewType = ViewTypeEntity.byId(viewLocation.id) ?: return null
  return resource<ViewEntity<T>?> { cc ->
    withEntities(viewType) {
      createViewIn(viewType, viewLocation, cc)
    }
  }.useOn(frontendPluginScope()).await()
}

/**
 * Builds the view's descriptor in this scope, then stores it as a new view entity and hands the
 * entity on; a view type that opens nothing for the location hands on null.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun <T : Any> CoroutineScope.createViewIn(
  viewType: ViewTypeEntity<T>,
  viewLocation: ViewLocation<T>,
  cc: suspend (ViewEntity<T>?) -> Consumed,
): Consumed {
  // Filled only after the entity is created, so the builder gets the holder before it has a value.
  val viewEntityReference = AtomicRef<ViewEntity<T>?>(null)
  // The builder gets this scope, so coroutines the view starts run inside the resource's scope.
  val descriptor = viewType.desc.viewBuilder(this, viewLocation.location, viewEntityReference) ?: return cc(null)
  // A class literal cannot carry T, so the cast supplies the generic type new needs.
  val viewEntityClass = ViewEntity::class as KClass<ViewEntity<T>>
  // All attributes are set in one change, so the entity never appears half-filled.
  val viewEntity = change {
    new(viewEntityClass) {
      actionContextBuilder = descriptor.actionContextBuilder
      sharedId = descriptor.sharedLayoutId
      saveSensitive = descriptor.saveSensitive
      userEntity = descriptor.entity
      this.viewType = viewType
      renderer = descriptor.renderer
      headerDescriptor = descriptor.headerDescriptor
      closingPolicyDescriptor = descriptor.closingPolicyDescriptor
      statusBarDescriptor = descriptor.statusBarDescriptor
      stateGetter = descriptor.stateGetter
      persistentStateGetter = descriptor.persistentStateGetter
      navigatorFactory = descriptor.navigatorFactory
      // The tab name comes from the view type, not from the header block.
      displayName = viewType.desc.displayName
    }
  }
  // Must happen before cc runs. Until then ViewHandle.get fails its requireNotNull, so renderers
  // and closing policies must not call it during viewBuilder.
  viewEntityReference.set(viewEntity)
  // Passes the entity to cc inside withEntities over it.
  return withEntities(viewEntity) { cc(viewEntity) }
}

suspend fun <T : Any> navigate(
  viewType: ViewTypeId<T>,
  location: T,
  showOpts: ShowOpts,
): ViewEntity<T>? =
  navigate(ViewLocation(viewType, location), showOpts)

/**
 * Null when the location cannot be serialized, for example when its view type is not registered.
 */
suspend fun <T : Any> navigate(location: ViewLocation<T>, showOpts: ShowOpts): ViewEntity<T>? {
  val navigationParameters = location.toNavigationParameters()
  if (navigationParameters == null) {
    return null
  } else {
    // Without an explicit tab group, open the view in the tab group of its tool position
    val showOptsWithAdjustedTabGroup = if (showOpts.tabGroup == null && showOpts.open) {
      val toolPosition = ViewTypeEntity.byId(location.id)?.toolPosition()
      if (toolPosition != null) {
        // The window's layout picks the group inside a change.
        showOpts.copy(tabGroup = change { with(showOpts.window.layout()) { tabGroupForToolPosition(toolPosition) } })
      }
      else null
    }
    else null
    @Suppress("UNCHECKED_CAST")
    return navigate(navigationParameters, showOptsWithAdjustedTabGroup ?: showOpts) as ViewEntity<T>?
  }
}

fun <T : Any> buildViewType(
  viewTypeId: ViewTypeId<T>,
  serializer: KSerializer<T>,
  pluginScope: PluginScope,
  builder: ViewTypeBuilder<T>.() -> Open<T>,
): ViewTypeDescriptor<T> {
  // Defaults when the block sets nothing: no default location, no recents key, and history entries
  // never replaced.
  var forTab: DefaultLocationProvider<T>? = null
  var forRecents: (T) -> RecentNavigationKey? = { null }
  var forHistory: (T, T, Boolean) -> Boolean = { _, _, _ -> false }
  val viewTypeBuilder = object : ViewTypeBuilder<T> {
    // The display name starts as the raw id string.
    override var displayName: String = viewTypeId.id
    override var tooltipText: String? = null
    override var icon: ThemeKey<String>? = null
    override var defaultPosition: ToolPosition? = null
    override var navigateAcrossTabGroups: Boolean = false

    override fun defaultLocation(location: DefaultLocationBuilder<T>.() -> DefaultLocation<T>?) {
      // A block that yields no location gets the empty one, which finds nothing.
      forTab = DefaultLocationProvider { location() ?: DefaultLocation { null } }
    }

    override fun recentNavigationKey(f: T.() -> RecentNavigationKey?) {
      forRecents = f
    }

    override fun shouldReplaceHistoryEntry(pred: (from: T, to: T, anchored: Boolean) -> Boolean) {
      forHistory = pred
    }

    // Open and both View overloads only wrap their arguments; they run later, when a view opens.
    override fun Open(open: suspend CoroutineScope.(T) -> View<T>?): Open<T> = Open.Impl(open)

    override fun <T : Any, E : Entity> View(entity: E, builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer): View<T> =
      View.WithEntity(entity, builder)

    override fun <T : Any> View(builder: ViewBuilder<T>.(ViewHandle<T>) -> Renderer): View<T> =
      View.WithoutEntity(builder)
  }
  // The type's block runs exactly once, here. Its property settings are read only after it
  // returns.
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
        // The default state is the location the view was opened with; the persistent state
        // follows the current one unless persistentLocation() sets its own.
        var stateGetter: () -> T? = { location }
        // Null here means unset, which is distinct from a getter that returns null.
        var persistentStateGetter: (() -> T?)? = null
        var actionContextBuilder: (FocusDataContext.() -> Unit)? = null
        // By default no location is routable, so findExistingView reuses such a view only on an
        // exact match.
        var navigationSupport = NavigationSupport<T> { null }
        val viewHandle = object : ViewHandle<T> {
          // Valid only after createViewIn stores the entity reference.
          override fun get(): ViewEntity<T> =
            requireNotNull(viewEntityGetter.get()) { "view entity is supposed to be instantiated already" }

          // Closing deletes the view entity, so it must run inside a change.
          override fun ChangeScope.close() {
            get().delete()
          }
        }
        // The default header uses the type's name, tooltip and icon with no renderer.
        var headerDescriptor = ViewHeaderDescriptor {
          ViewHeader(viewTypeBuilder.displayName, viewTypeBuilder.tooltipText, viewTypeBuilder.icon, null)
        }
        // The default policy is closingPolicy's defaults with an empty block.
        var closingPolicyDescriptor = ViewClosingPolicyDescriptor { closingPolicy(viewHandle) {} }
        var statusBarDescriptor = ViewStatusBarDescriptor { ViewStatusBar(null) }

        val viewBuilder = object : ViewBuilder<T> {
          override var sharedLayoutId: SharedLayoutId? = null
          override var saveSensitive: Boolean = false

          override fun currentLocation(provider: () -> T?) {
            stateGetter = provider
          }

          override fun persistentLocation(provider: () -> T?) {
            persistentStateGetter = provider
          }

          override fun actionContext(body: FocusDataContext.() -> Unit) {
            actionContextBuilder = body
          }

          override fun navigationSupport(body: (T) -> Navigation?) {
            navigationSupport = NavigationSupport(body)
          }

          override fun header(body: ViewHeaderBuilder.() -> Unit) {
            // The block runs on each read of the header, so it reflects the view's current state.
            headerDescriptor = ViewHeaderDescriptor {
              var renderer: HeaderRenderer? = null
              val headerBuilder = object : ViewHeaderBuilder {
                override var displayName: String = viewTypeBuilder.displayName
                override var tooltipText: String? = viewTypeBuilder.tooltipText
                override var icon: ThemeKey<String>? = viewTypeBuilder.icon
                // Only the last renderer call counts, and none leaves the renderer null.
                override fun renderer(body: @Composable ElnoviaContext.(ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit) {
                  renderer = HeaderRenderer(body)
                }
              }
              headerBuilder.body()
              ViewHeader(headerBuilder.displayName, headerBuilder.tooltipText, headerBuilder.icon, renderer)
            }
          }

          override fun statusBar(body: ViewStatusBarBuilder.() -> Unit) {
            // The block runs again on every read of the status bar.
            statusBarDescriptor = ViewStatusBarDescriptor {
              var renderer: StatusBarRenderer? = null
              object : ViewStatusBarBuilder {
                override fun renderer(body: @Composable ElnoviaContext.() -> Unit) {
                  renderer = StatusBarRenderer(body)
                }
              }.body()
              ViewStatusBar(renderer)
            }
          }

          override fun closingPolicy(body: ViewClosingPolicyBuilder.() -> Unit) {
            // The block is replayed over fresh defaults each time the policy is read.
            closingPolicyDescriptor = ViewClosingPolicyDescriptor { closingPolicy(viewHandle, body) }
          }

          override fun Renderer(body: @Composable ElnoviaContext.(opts: RenderOptions) -> Unit): Renderer = Renderer.Impl(body)
        }

        // Runs the view's block, which fills the vars above through viewBuilder. The descriptor
        // below is built afterwards, so it sees every override except the header and status bar
        // blocks, which run later.
        val renderer = it.builder(viewBuilder, viewHandle).renderer
        ViewDescriptor(
          renderer = ViewBuildViewTypeClosure1x1x1(pluginScope, renderer),
          sharedLayoutId = viewBuilder.sharedLayoutId,
          saveSensitive = viewBuilder.saveSensitive,
          headerDescriptor = headerDescriptor,
          closingPolicyDescriptor = closingPolicyDescriptor,
          statusBarDescriptor = statusBarDescriptor,
          entity = when (it) {
            is View.WithEntity<T, *> -> it.entity
            is View.WithoutEntity -> null
          },
          stateGetter = { stateGetter() ?: location },
          // a view whose persistent location is null (a run's tab) is not restored; only one that sets none falls back
          persistentStateGetter = (persistentStateGetter ?: { stateGetter() ?: location }) as () -> T,
          actionContextBuilder = actionContextBuilder,
          navigatorFactory = navigationSupport,
        )
      }
    },
  )
}

/**
 * Runs the closing policy block over the defaults: closable every way, automatically closable,
 * and closed by deleting the view in one change.
 */
private fun <T : Any> closingPolicy(viewHandle: ViewHandle<T>, body: ViewClosingPolicyBuilder.() -> Unit): ViewClosingPolicy {
  // Defaults: closable every way, automatically closable, and on close deleted in one change that
  // reports CLOSED.
  var canBeAutomaticallyClosed: () -> Boolean = { true }
  var onClose: suspend () -> ViewClosingResult = {
    change {
      with(viewHandle) { close() }
      ViewClosingResult.CLOSED
    }
  }
  val builder = object : ViewClosingPolicyBuilder {
    override var allowClosingByShortcut = true
    override var allowClosingByButton = true
    override var allowClosingByMenuAction = true
    override fun canBeAutomaticallyClosed(body: () -> Boolean) {
      canBeAutomaticallyClosed = body
    }

    override fun onClose(body: suspend () -> ViewClosingResult) {
      onClose = body
    }
  }
  // Overrides apply on top of the defaults. The lambdas are read only after the block returns, so
  // the last call wins.
  builder.body()
  return ViewClosingPolicy(
    builder.allowClosingByShortcut,
    builder.allowClosingByButton,
    builder.allowClosingByMenuAction,
    canBeAutomaticallyClosed,
    onClose,
  )
}

/** Tools stay open until the user closes them: they are never closed automatically. */
fun ViewBuilder<*>.setupToolClosingPolicy(): Unit =
  closingPolicy { canBeAutomaticallyClosed { false } }

/**
 * Both toNavigationParameters overloads write here and toViewLocation reads here, so a location
 * round-trips.
 */
private val TheKey = NavigationParameterKey<SerializedViewLocation>("View", SerializedViewLocation.serializer())

/**
 * Null when the type id is not registered, since the serializer comes from its descriptor.
 */
private fun <T : Any> ViewLocation<T>.serialize(): SerializedViewLocation? =
  ViewTypeEntity.byId(id)?.desc?.let { viewType ->
    SerializedViewLocation(id.id, SerializedValue.fromDeserializedValue(location, viewType.serializer))
  }

/**
 * Null when the parameters hold no view location.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> NavigationParameters.toViewLocation(): ViewLocation<T>? =
  data[TheKey]?.viewLocation<T>()

fun <T : Any> ViewLocation<T>.toNavigationParameters(): NavigationParameters? =
  serialize()?.let { serializedViewLocation ->
    NavigationParameters {
      this[TheKey] = serializedViewLocation
    }
  }

/**
 * Never null and needs no registry lookup, because the caller supplies the serializer.
 */
fun <T : Any> ViewLocation<T>.toNavigationParameters(serializer: KSerializer<T>): NavigationParameters =
  NavigationParameters {
    this[TheKey] = SerializedViewLocation(id.id, SerializedValue.fromDeserializedValue(location, serializer))
  }

/**
 * An exact current-location match wins with a no-op navigation. Otherwise the first candidate
 * whose navigator routes the target wins. With tabs of one type at x and y and target y, the y tab
 * is returned even if the x tab could route there.
 */
fun <T : Any> TabGroupEntity.findExistingView(viewLocation: ViewLocation<T>): Pair<ViewEntity<T>, Navigation>? {
  val candidates = tabs.filterIsInstance<ViewEntity<T>>()
                     .filter { it.viewType.id == viewLocation.id }
  candidates.find { it.currentLocation() == viewLocation }?.let { return it to Navigation {} }
  return candidates.firstNotNullOfOrNull {
    val route = it.navigatorFactory.f(viewLocation.location)
    if (route != null) Pair(it, route) else null
  }
}

/**
 * Views compute their policy on each call. Other tabs use a stored policy, or a fallback that
 * forbids every kind of close and keeps the tab open.
 */
fun TabEntity.viewClosingPolicy(): ViewClosingPolicy = when (this) {
  is ViewEntity<*> -> closingPolicyDescriptor.provider()
  else -> closingPolicy ?: ViewClosingPolicy(false, false, false, { false }, { ViewClosingResult.KEPT_OPEN })
}

/**
 * From a menu only the menu flag counts. Otherwise the shortcut flag is enough, and so is any tab
 * style other than Old.
 */
fun ViewClosingPolicy.isCloseTabActionAvailable(invokedFromMenu: Boolean): Boolean {
  return if (invokedFromMenu) {
    allowClosingByMenuAction
  }
  else {
    allowClosingByShortcut || IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.Old
  }
}

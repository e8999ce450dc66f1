package elnovia.model

@ActionsDsl
interface ActionBuilder : RequirementsBuilder {
  fun tags(vararg tags: ActionTag)
  fun nameAliases(vararg aliases: String)
  fun shortcut(shortcut: CommonTrigger)
  fun shortcutBuilder(shorcutBuilder: ShortcutBuilder.() -> Unit)
  var defaultIcon: ThemeKey<String>?
  /** Sets [defaultIcon]; returns this builder (a Unit result would clash with the property's setter on the JVM). */
  fun setDefaultIcon(icon: ThemeKey<String>?): ActionBuilder {
    defaultIcon = icon
    return this
  }
  var name: String
  /**
   * Both callback and dynamic return the Presenter that produces the action's behaviour.
   */
  fun callback(callback: PerformScope.() -> Unit): Presenter
  /** [callback] for a body that takes the perform scope as its parameter; the vararg is unused. */
  fun callback(vararg noClash: Unit, callback: (PerformScope) -> Unit): Presenter = this.callback(callback)
  fun dynamic(presenter: PresenterScope.() -> Unit): Presenter
}

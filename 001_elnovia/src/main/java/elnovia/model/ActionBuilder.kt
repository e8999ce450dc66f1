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
  fun dynamic(presenter: PresenterScope.() -> Unit): Presenter
}

package elnovia.model

@ActionsDsl
interface ActionBuilder : RequirementsBuilder {
  fun tags(vararg tags: ActionTag)
  fun nameAliases(vararg aliases: String)
  fun shortcut(shortcut: CommonTrigger)
  fun shortcutBuilder(shorcutBuilder: ShortcutBuilder.() -> Unit)
  var defaultIcon: ThemeKey<String>?
  var name: String
  /**
   * Both callback and dynamic return the Presenter that produces the action's behaviour.
   */
  fun callback(callback: PerformScope.() -> Unit): Presenter
  fun dynamic(presenter: PresenterScope.() -> Unit): Presenter
}

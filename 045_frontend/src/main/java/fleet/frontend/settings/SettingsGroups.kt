/*
 * Declares the fixed set of settings groups as singletons: top-level groups, subgroups that take
 * their parent group as the second constructor argument, and the hidden marker. Some groups also
 * carry a category from SettingsCategories. Two lists give a fixed order to most of these groups
 * for callers that iterate over them.
 */
package fleet.frontend.settings

import fleet.api.settings.SettingsCategories

object SettingsGroups {
  val global = SettingsGroup.TopLevelGroup("General")

  val editor = SettingsGroup.TopLevelGroup("Editor")
  val editorFont = SettingsGroup.Subgroup("Font", editor)
  /**
   * A subgroup is identified by its name together with its parent; "Appearance" is also declared
   * under application.
   */
  val editorAppearance = SettingsGroup.Subgroup("Appearance", editor)
  val editorCode = SettingsGroup.Subgroup("Code", editor)
  val editorTabs = SettingsGroup.Subgroup("Tabs", editor)
  val editorCaret = SettingsGroup.Subgroup("Caret", editor)
  val editorNewFile = SettingsGroup.Subgroup("New File", editor)

  /**
   * The second argument here is a category rather than a parent, so this top-level group is tied
   * to SettingsCategories.tools.
   */
  val tools = SettingsGroup.TopLevelGroup("Tools", SettingsCategories.tools)
  val ai = SettingsGroup.Subgroup("AI", tools)
  val files = SettingsGroup.Subgroup("Files", tools)
  /**
   * Among the subgroups, only this one passes a category, as a third argument after its parent.
   */
  val toolsOnReformat = SettingsGroup.Subgroup("On reformat", tools, SettingsCategories.toolsOnReformat)
  val runAndDebug = SettingsGroup.Subgroup("Run and Debug", tools)
  val git = SettingsGroup.Subgroup("Git", tools)
  val terminal = SettingsGroup.Subgroup("Terminal", tools)
  val docker = SettingsGroup.Subgroup("Docker", tools)


  val application = SettingsGroup.TopLevelGroup("Application")
  val applicationAppearance = SettingsGroup.Subgroup("Appearance", application)
  val collaboration = SettingsGroup.Subgroup("Collaboration", application)
  val features = SettingsGroup.Subgroup("Experimental features", application)
  val accessibility = SettingsGroup.Subgroup("Accessibility", application)
  val applicationStatusBar = SettingsGroup.Subgroup("Status Bar", application)
  val applicationWindow = SettingsGroup.Subgroup("Window", application)


  val account = SettingsGroup.TopLevelGroup("Account")
  val accountAndRegion = SettingsGroup.Subgroup("Region", account)
  val dataSharing = SettingsGroup.Subgroup("Data Sharing", account)


  val others = SettingsGroup.TopLevelGroup("Other settings")

  // Special group to force the settings to be hidden from UI
  // This does not have to go into [all], because it's a special case.
  val HIDE_FROM_UI: SettingsGroup.Hidden = SettingsGroup.Hidden
  /**
   * Both of these top-level groups are declared apart from the others, but in the ordered list
   * they come straight after global.
   */
  val TOOLCHAINS: SettingsGroup.TopLevelGroup = SettingsGroup.TopLevelGroup("Toolchains", SettingsCategories.toolchains)
  val SOLUTION_PROPERTIES: SettingsGroup.TopLevelGroup = SettingsGroup.TopLevelGroup("Solution Properties")

  /**
   * Each top-level group is followed by its own subgroups, except features and accessibility: they
   * are declared under application but are placed at the end, after the account subgroups.
   */
  val withoutOthersOrdered: List<SettingsGroup> = listOf(
    global, TOOLCHAINS, SOLUTION_PROPERTIES,
    editor, editorFont, editorAppearance, editorCode, editorTabs, editorCaret, editorNewFile,
    tools, ai, files, runAndDebug, git,  terminal, docker,
    application, applicationAppearance, collaboration, applicationStatusBar, applicationWindow,
    account, accountAndRegion, dataSharing,
    features, accessibility
  )

  /**
   * others is appended after every group in the ordered list, so it is always the last element of
   * all.
   */
  val all: List<SettingsGroup> = withoutOthersOrdered + others

}

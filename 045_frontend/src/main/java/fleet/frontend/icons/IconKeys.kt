/*
 * Declares a fixed registry of ThemeKey<String> constants, each built from a dotted, lower-case
 * string that begins with "icons." and grouped into nested objects. Each nested object's name
 * reappears as a middle segment of its keys. Most entries come in pairs: a PascalCase Kotlin
 * property that constructs the key, and a camelCase @JvmField alias that is assigned the same
 * instance, so Kotlin and Java callers share one object. Nothing here changes after
 * initialization, and the only ordering rule is that each alias sits below the property it reads.
 * Nested objects are separate JVM classes, so their keys are built on first access to that object,
 * not when IconKeys itself is initialized.
 */
package fleet.frontend.icons

import elnovia.model.ThemeKey

/**
 * Holds the keys that belong to no sub-group. The segment after "icons." is the member name,
 * lower-cased, with a hyphen before each inner capital letter. For example, ArrowDown gives
 * "icons.arrow-down" and MoreHorizontal gives "icons.more-horizontal".
 */
object IconKeys {

    val Add: ThemeKey<String> = ThemeKey("icons.add")
    /**
     * Object properties initialize in declaration order, so this alias copies Add only after Add
     * already holds its key. Each alias in this file reads the property declared directly above
     * it, and none calls ThemeKey a second time.
     */
    @JvmField val add: ThemeKey<String> = Add

    val ArrowDown: ThemeKey<String> = ThemeKey("icons.arrow-down")
    @JvmField val arrowDown: ThemeKey<String> = ArrowDown

    val ArrowLeft: ThemeKey<String> = ThemeKey("icons.arrow-left")
    @JvmField val arrowLeft: ThemeKey<String> = ArrowLeft

    val ArrowRight: ThemeKey<String> = ThemeKey("icons.arrow-right")
    @JvmField val arrowRight: ThemeKey<String> = ArrowRight

    val ArrowUp: ThemeKey<String> = ThemeKey("icons.arrow-up")
    @JvmField val arrowUp: ThemeKey<String> = ArrowUp

    val Build: ThemeKey<String> = ThemeKey("icons.build")
    @JvmField val build: ThemeKey<String> = Build

    val CheckboxChecked: ThemeKey<String> = ThemeKey("icons.checkbox-checked")

    val CheckboxIndeterminate: ThemeKey<String> = ThemeKey("icons.checkbox-indeterminate")

    val Checkmark: ThemeKey<String> = ThemeKey("icons.checkmark")
    @JvmField val checkmark: ThemeKey<String> = Checkmark

    val ChevronDown: ThemeKey<String> = ThemeKey("icons.chevron-down")
    @JvmField val chevronDown: ThemeKey<String> = ChevronDown
    /**
     * ChevronLeft alone among the four chevrons has no alias. The four keys differ only in their
     * last word, for example "icons.chevron-left" and "icons.chevron-up".
     */
    val ChevronLeft: ThemeKey<String> = ThemeKey("icons.chevron-left")
    val ChevronRight: ThemeKey<String> = ThemeKey("icons.chevron-right")
    @JvmField val chevronRight: ThemeKey<String> = ChevronRight
    val ChevronUp: ThemeKey<String> = ThemeKey("icons.chevron-up")
    @JvmField val chevronUp: ThemeKey<String> = ChevronUp

    val CloseSmall: ThemeKey<String> = ThemeKey("icons.close-small")
    @JvmField val closeSmall: ThemeKey<String> = CloseSmall

    val Close: ThemeKey<String> = ThemeKey("icons.close")
    @JvmField val close: ThemeKey<String> = Close

    val CodeCanvas: ThemeKey<String> = ThemeKey("icons.code-canvas")
    @JvmField val codeCanvas: ThemeKey<String> = CodeCanvas

    val Collapse: ThemeKey<String> = ThemeKey("icons.collapse")
    @JvmField val collapse: ThemeKey<String> = Collapse

    val Comment: ThemeKey<String> = ThemeKey("icons.comment")
    @JvmField val comment: ThemeKey<String> = Comment

    val Configure: ThemeKey<String> = ThemeKey("icons.configure")
    @JvmField val configure: ThemeKey<String> = Configure

    /**
     * Connection has no alias and is reachable from Java only through its getter.
     */
    val Connection: ThemeKey<String> = ThemeKey("icons.connection")

    val Copy: ThemeKey<String> = ThemeKey("icons.copy")
    @JvmField val copy: ThemeKey<String> = Copy

    /**
     * Database also appears in FileTypes and in Nodes, as "icons.file-types.database" and
     * "icons.nodes.database". An unqualified Database inside either of those objects means that
     * object's own member, so code outside them must qualify the one it wants.
     */
    val Database: ThemeKey<String> = ThemeKey("icons.database")
    @JvmField val database: ThemeKey<String> = Database

    /**
     * DebuggerFill has no alias, unlike DebuggerGutter and Debugger. The three keys are
     * "icons.debugger-fill", "icons.debugger-gutter" and "icons.debugger".
     */
    val DebuggerFill: ThemeKey<String> = ThemeKey("icons.debugger-fill")

    val DebuggerGutter: ThemeKey<String> = ThemeKey("icons.debugger-gutter")
    @JvmField val debuggerGutter: ThemeKey<String> = DebuggerGutter

    val Debugger: ThemeKey<String> = ThemeKey("icons.debugger")
    @JvmField val debugger: ThemeKey<String> = Debugger

    val Delete: ThemeKey<String> = ThemeKey("icons.delete")
    @JvmField val delete: ThemeKey<String> = Delete

    /**
     * Docker at this level is the single key "icons.docker". FileTypes.Docker is a different key,
     * "icons.file-types.docker", and Plugins.Docker is an object holding further keys, not a key
     * itself.
     */
    val Docker: ThemeKey<String> = ThemeKey("icons.docker")
    @JvmField val docker: ThemeKey<String> = Docker

    val Download: ThemeKey<String> = ThemeKey("icons.download")
    @JvmField val download: ThemeKey<String> = Download

    val Edit: ThemeKey<String> = ThemeKey("icons.edit")
    @JvmField val edit: ThemeKey<String> = Edit

    /**
     * ErrorOutlineWhite yields "icons.error-outline-white": each capital after the first letter
     * starts a new lower-case word, joined by hyphens.
     */
    val ErrorOutlineWhite: ThemeKey<String> = ThemeKey("icons.error-outline-white")
    @JvmField val errorOutlineWhite: ThemeKey<String> = ErrorOutlineWhite
    val ErrorOutline: ThemeKey<String> = ThemeKey("icons.error-outline")
    @JvmField val errorOutline: ThemeKey<String> = ErrorOutline

    val ErrorWhite: ThemeKey<String> = ThemeKey("icons.error-white")
    @JvmField val errorWhite: ThemeKey<String> = ErrorWhite
    /**
     * The alias error reads this property, "icons.error". EmptyState.Error is a separate key,
     * "icons.empty-state.error", even though both share the simple name Error.
     */
    val Error: ThemeKey<String> = ThemeKey("icons.error")
    @JvmField val error: ThemeKey<String> = Error

    val Exit: ThemeKey<String> = ThemeKey("icons.exit")
    @JvmField val exit: ThemeKey<String> = Exit

    val Expand: ThemeKey<String> = ThemeKey("icons.expand")
    @JvmField val expand: ThemeKey<String> = Expand

    /**
     * ExternalLink and Filter have no aliases, so Java reaches them only through getters.
     */
    val ExternalLink: ThemeKey<String> = ThemeKey("icons.external-link")

    val Filter: ThemeKey<String> = ThemeKey("icons.filter")

    val Folder: ThemeKey<String> = ThemeKey("icons.folder")
    @JvmField val folder: ThemeKey<String> = Folder

    /**
     * Github here and FileTypes.Github are distinct keys, "icons.github" and
     * "icons.file-types.github", and neither has a camelCase alias.
     */
    val Github: ThemeKey<String> = ThemeKey("icons.github")

    /**
     * The four GnomeYaru keys share the stem "icons.gnome-yaru-" and have no aliases.
     */
    val GnomeYaruClose: ThemeKey<String> = ThemeKey("icons.gnome-yaru-close")
    val GnomeYaruMaximize: ThemeKey<String> = ThemeKey("icons.gnome-yaru-maximize")
    val GnomeYaruMinimize: ThemeKey<String> = ThemeKey("icons.gnome-yaru-minimize")
    val GnomeYaruRestore: ThemeKey<String> = ThemeKey("icons.gnome-yaru-restore")

    val Google: ThemeKey<String> = ThemeKey("icons.google")

    /**
     * Gradle here has no alias, while FileTypes.Gradle does. The Java field
     * IconKeys.FileTypes.gradle therefore holds the key "icons.file-types.gradle", never
     * "icons.gradle".
     */
    val Gradle: ThemeKey<String> = ThemeKey("icons.gradle")

    val HealthCheck: ThemeKey<String> = ThemeKey("icons.health-check")
    @JvmField val healthCheck: ThemeKey<String> = HealthCheck

    /**
     * Hide has no alias, and neither does its counterpart Show further down.
     */
    val Hide: ThemeKey<String> = ThemeKey("icons.hide")

    val InfoOutline: ThemeKey<String> = ThemeKey("icons.info-outline")
    @JvmField val infoOutline: ThemeKey<String> = InfoOutline
    val Info: ThemeKey<String> = ThemeKey("icons.info")
    @JvmField val info: ThemeKey<String> = Info

    val Keyboard: ThemeKey<String> = ThemeKey("icons.keyboard")
    @JvmField val keyboard: ThemeKey<String> = Keyboard

    val Link: ThemeKey<String> = ThemeKey("icons.link")
    @JvmField val link: ThemeKey<String> = Link

    val Linux: ThemeKey<String> = ThemeKey("icons.linux")
    @JvmField val linux: ThemeKey<String> = Linux

    val MatchCase: ThemeKey<String> = ThemeKey("icons.match-case")
    @JvmField val matchCase: ThemeKey<String> = MatchCase

    val Mention: ThemeKey<String> = ThemeKey("icons.mention")
    @JvmField val mention: ThemeKey<String> = Mention

    val Menu: ThemeKey<String> = ThemeKey("icons.menu")
    @JvmField val menu: ThemeKey<String> = Menu

    val ModuleActive: ThemeKey<String> = ThemeKey("icons.module-active")
    @JvmField val moduleActive: ThemeKey<String> = ModuleActive

    val MoreHorizontal: ThemeKey<String> = ThemeKey("icons.more-horizontal")
    @JvmField val moreHorizontal: ThemeKey<String> = MoreHorizontal

    val MoreVertical: ThemeKey<String> = ThemeKey("icons.more-vertical")
    @JvmField val moreVertical: ThemeKey<String> = MoreVertical

    val NewFile: ThemeKey<String> = ThemeKey("icons.new-file")
    @JvmField val newFile: ThemeKey<String> = NewFile

    val NoProblemsFound: ThemeKey<String> = ThemeKey("icons.no-problems-found")
    @JvmField val noProblemsFound: ThemeKey<String> = NoProblemsFound

    /**
     * NodeError, NodeWarning and NodeWeakWarning are top-level keys with the stem "icons.node-".
     * They are unrelated to the Nodes object, whose keys begin "icons.nodes.".
     */
    val NodeError: ThemeKey<String> = ThemeKey("icons.node-error")
    @JvmField val nodeError: ThemeKey<String> = NodeError
    val NodeWarning: ThemeKey<String> = ThemeKey("icons.node-warning")
    @JvmField val nodeWarning: ThemeKey<String> = NodeWarning
    val NodeWeakWarning: ThemeKey<String> = ThemeKey("icons.node-weak-warning")
    @JvmField val nodeWeakWarning: ThemeKey<String> = NodeWeakWarning

    val NotificationsMute: ThemeKey<String> = ThemeKey("icons.notifications-mute")
    @JvmField val notificationsMute: ThemeKey<String> = NotificationsMute

    /**
     * NotificationsReadAll has no alias, although the two notification keys beside it do.
     */
    val NotificationsReadAll: ThemeKey<String> = ThemeKey("icons.notifications-read-all")

    val Notifications: ThemeKey<String> = ThemeKey("icons.notifications")
    @JvmField val notifications: ThemeKey<String> = Notifications

    val OpenInTab: ThemeKey<String> = ThemeKey("icons.open-in-tab")
    @JvmField val openInTab: ThemeKey<String> = OpenInTab

    /**
     * Panel keys come in closed and open pairs for each side. Each pair is two independent keys,
     * and nothing here links one state to the other.
     */
    val PanelBottomClosed: ThemeKey<String> = ThemeKey("icons.panel-bottom-closed")
    @JvmField val panelBottomClosed: ThemeKey<String> = PanelBottomClosed
    val PanelBottomOpen: ThemeKey<String> = ThemeKey("icons.panel-bottom-open")
    @JvmField val panelBottomOpen: ThemeKey<String> = PanelBottomOpen

    val PanelLeftClosed: ThemeKey<String> = ThemeKey("icons.panel-left-closed")
    @JvmField val panelLeftClosed: ThemeKey<String> = PanelLeftClosed
    val PanelLeftOpen: ThemeKey<String> = ThemeKey("icons.panel-left-open")
    @JvmField val panelLeftOpen: ThemeKey<String> = PanelLeftOpen

    val PanelRightClosed: ThemeKey<String> = ThemeKey("icons.panel-right-closed")
    @JvmField val panelRightClosed: ThemeKey<String> = PanelRightClosed
    val PanelRightOpen: ThemeKey<String> = ThemeKey("icons.panel-right-open")
    @JvmField val panelRightOpen: ThemeKey<String> = PanelRightOpen

    val Pause: ThemeKey<String> = ThemeKey("icons.pause")
    @JvmField val pause: ThemeKey<String> = Pause

    val Plugin: ThemeKey<String> = ThemeKey("icons.plugin")
    @JvmField val plugin: ThemeKey<String> = Plugin

    /**
     * The Preview pairs follow the same shape as the Panel pairs, but none of them has a camelCase
     * alias.
     */
    val PreviewBottomClosed: ThemeKey<String> = ThemeKey("icons.preview-bottom-closed")
    val PreviewBottomOpen: ThemeKey<String> = ThemeKey("icons.preview-bottom-open")

    val PreviewRightClosed: ThemeKey<String> = ThemeKey("icons.preview-right-closed")
    val PreviewRightOpen: ThemeKey<String> = ThemeKey("icons.preview-right-open")

    val Progress: ThemeKey<String> = ThemeKey("icons.progress")
    @JvmField val progress: ThemeKey<String> = Progress

    val ReadOnly: ThemeKey<String> = ThemeKey("icons.read-only")
    @JvmField val readOnly: ThemeKey<String> = ReadOnly

    /**
     * Redo has no alias, while Undo further down does.
     */
    val Redo: ThemeKey<String> = ThemeKey("icons.redo")

    val Regex: ThemeKey<String> = ThemeKey("icons.regex")
    @JvmField val regex: ThemeKey<String> = Regex

    val Reload: ThemeKey<String> = ThemeKey("icons.reload")
    @JvmField val reload: ThemeKey<String> = Reload

    val Remove: ThemeKey<String> = ThemeKey("icons.remove")
    @JvmField val remove: ThemeKey<String> = Remove

    val Replace: ThemeKey<String> = ThemeKey("icons.replace")
    @JvmField val replace: ThemeKey<String> = Replace

    val Reset: ThemeKey<String> = ThemeKey("icons.reset")
    @JvmField val reset: ThemeKey<String> = Reset

    val Restart: ThemeKey<String> = ThemeKey("icons.restart")
    @JvmField val restart: ThemeKey<String> = Restart

    val Resume: ThemeKey<String> = ThemeKey("icons.resume")
    @JvmField val resume: ThemeKey<String> = Resume

    /**
     * RunFill and RunGutter come before Run, as the Debugger trio does above. Their keys are
     * "icons.run-fill", "icons.run-gutter" and "icons.run".
     */
    val RunFill: ThemeKey<String> = ThemeKey("icons.run-fill")
    @JvmField val runFill: ThemeKey<String> = RunFill
    val RunGutter: ThemeKey<String> = ThemeKey("icons.run-gutter")
    @JvmField val runGutter: ThemeKey<String> = RunGutter
    val Run: ThemeKey<String> = ThemeKey("icons.run")
    @JvmField val run: ThemeKey<String> = Run

    val Search: ThemeKey<String> = ThemeKey("icons.search")
    @JvmField val search: ThemeKey<String> = Search

    val Settings: ThemeKey<String> = ThemeKey("icons.settings")
    @JvmField val settings: ThemeKey<String> = Settings

    val Show: ThemeKey<String> = ThemeKey("icons.show")

    /**
     * Of the four smart-mode keys, only SmartModeError and SmartMode have aliases. SmartModeOff
     * and SmartModeOn are reachable from Java only through getters.
     */
    val SmartModeError: ThemeKey<String> = ThemeKey("icons.smart-mode-error")
    @JvmField val smartModeError: ThemeKey<String> = SmartModeError
    val SmartModeOff: ThemeKey<String> = ThemeKey("icons.smart-mode-off")
    val SmartModeOn: ThemeKey<String> = ThemeKey("icons.smart-mode-on")
    val SmartMode: ThemeKey<String> = ThemeKey("icons.smart-mode")
    @JvmField val smartMode: ThemeKey<String> = SmartMode

    /**
     * SpaceSmall and Space have no aliases and map to "icons.space-small" and "icons.space".
     */
    val SpaceSmall: ThemeKey<String> = ThemeKey("icons.space-small")

    val Space: ThemeKey<String> = ThemeKey("icons.space")

    val SplitDown: ThemeKey<String> = ThemeKey("icons.split-down")
    @JvmField val splitDown: ThemeKey<String> = SplitDown
    val SplitRight: ThemeKey<String> = ThemeKey("icons.split-right")
    @JvmField val splitRight: ThemeKey<String> = SplitRight

    val StepOver: ThemeKey<String> = ThemeKey("icons.step-over")
    @JvmField val stepOver: ThemeKey<String> = StepOver

    /**
     * Stop and Ai.Stop are distinct keys, "icons.stop" and "icons.ai.stop". The same holds for
     * Terminal and Ai.Terminal.
     */
    val Stop: ThemeKey<String> = ThemeKey("icons.stop")
    @JvmField val stop: ThemeKey<String> = Stop

    val Success: ThemeKey<String> = ThemeKey("icons.success")
    @JvmField val success: ThemeKey<String> = Success

    val Symbols: ThemeKey<String> = ThemeKey("icons.symbols")
    @JvmField val symbols: ThemeKey<String> = Symbols

    /**
     * Symlink has no alias.
     */
    val Symlink: ThemeKey<String> = ThemeKey("icons.symlink")

    val Terminal: ThemeKey<String> = ThemeKey("icons.terminal")
    @JvmField val terminal: ThemeKey<String> = Terminal

    val Theme: ThemeKey<String> = ThemeKey("icons.theme")
    @JvmField val theme: ThemeKey<String> = Theme

    val Tools: ThemeKey<String> = ThemeKey("icons.tools")
    @JvmField val tools: ThemeKey<String> = Tools

    val Undo: ThemeKey<String> = ThemeKey("icons.undo")
    @JvmField val undo: ThemeKey<String> = Undo

    val UserAdd: ThemeKey<String> = ThemeKey("icons.user-add")
    @JvmField val userAdd: ThemeKey<String> = UserAdd
    /**
     * UserFill has no alias, while its neighbours UserAdd and User do.
     */
    val UserFill: ThemeKey<String> = ThemeKey("icons.user-fill")
    val User: ThemeKey<String> = ThemeKey("icons.user")
    @JvmField val user: ThemeKey<String> = User

    val WarningOutline: ThemeKey<String> = ThemeKey("icons.warning-outline")
    @JvmField val warningOutline: ThemeKey<String> = WarningOutline

    val WarningWhite: ThemeKey<String> = ThemeKey("icons.warning-white")
    @JvmField val warningWhite: ThemeKey<String> = WarningWhite
    val Warning: ThemeKey<String> = ThemeKey("icons.warning")
    @JvmField val warning: ThemeKey<String> = Warning

    /**
     * WeakWarning is "icons.weak-warning", which is separate from NodeWeakWarning,
     * "icons.node-weak-warning".
     */
    val WeakWarning: ThemeKey<String> = ThemeKey("icons.weak-warning")
    @JvmField val weakWarning: ThemeKey<String> = WeakWarning

    val Words: ThemeKey<String> = ThemeKey("icons.words")
    @JvmField val words: ThemeKey<String> = Words

    /**
     * Groups keys under "icons.file-types.", so Amper here is "icons.file-types.amper". Because
     * this is its own JVM class, the first access to any member initializes all of its properties
     * together.
     */
    object FileTypes {
        val Amper: ThemeKey<String> = ThemeKey("icons.file-types.amper")
        @JvmField val amper: ThemeKey<String> = Amper

        val Asm: ThemeKey<String> = ThemeKey("icons.file-types.asm")
        @JvmField val asm: ThemeKey<String> = Asm

        val Asp: ThemeKey<String> = ThemeKey("icons.file-types.asp")
        @JvmField val asp: ThemeKey<String> = Asp

        val Audio: ThemeKey<String> = ThemeKey("icons.file-types.audio")
        @JvmField val audio: ThemeKey<String> = Audio

        val Batch: ThemeKey<String> = ThemeKey("icons.file-types.batch")
        @JvmField val batch: ThemeKey<String> = Batch

        val Bicep: ThemeKey<String> = ThemeKey("icons.file-types.bicep")
        @JvmField val bicep: ThemeKey<String> = Bicep

        /**
         * CSharp splits at the S to give "c-sharp", and FSharp likewise gives "f-sharp". The
         * one-letter C below gives just "c", so the two keys do not collide.
         */
        val CSharp: ThemeKey<String> = ThemeKey("icons.file-types.c-sharp")
        @JvmField val cSharp: ThemeKey<String> = CSharp

        val C: ThemeKey<String> = ThemeKey("icons.file-types.c")
        @JvmField val c: ThemeKey<String> = C

        val Clojure: ThemeKey<String> = ThemeKey("icons.file-types.clojure")
        @JvmField val clojure: ThemeKey<String> = Clojure

        val Cmake: ThemeKey<String> = ThemeKey("icons.file-types.cmake")
        @JvmField val cmake: ThemeKey<String> = Cmake

        val Coffeescript: ThemeKey<String> = ThemeKey("icons.file-types.coffeescript")
        @JvmField val coffeescript: ThemeKey<String> = Coffeescript

        val Config: ThemeKey<String> = ThemeKey("icons.file-types.config")
        @JvmField val config: ThemeKey<String> = Config

        val Cpp: ThemeKey<String> = ThemeKey("icons.file-types.cpp")
        @JvmField val cpp: ThemeKey<String> = Cpp

        /**
         * Csproj has no alias.
         */
        val Csproj: ThemeKey<String> = ThemeKey("icons.file-types.csproj")

        val Css: ThemeKey<String> = ThemeKey("icons.file-types.css")
        @JvmField val css: ThemeKey<String> = Css

        val Csv: ThemeKey<String> = ThemeKey("icons.file-types.csv")
        @JvmField val csv: ThemeKey<String> = Csv

        val Cuda: ThemeKey<String> = ThemeKey("icons.file-types.cuda")
        @JvmField val cuda: ThemeKey<String> = Cuda

        val D: ThemeKey<String> = ThemeKey("icons.file-types.d")
        @JvmField val d: ThemeKey<String> = D

        val Dart: ThemeKey<String> = ThemeKey("icons.file-types.dart")
        @JvmField val dart: ThemeKey<String> = Dart

        /**
         * Inside FileTypes, the alias database reads this member, not IconKeys.Database. The Java
         * field IconKeys.FileTypes.database therefore holds "icons.file-types.database".
         */
        val Database: ThemeKey<String> = ThemeKey("icons.file-types.database")
        @JvmField val database: ThemeKey<String> = Database

        val Diff: ThemeKey<String> = ThemeKey("icons.file-types.diff")
        @JvmField val diff: ThemeKey<String> = Diff

        /**
         * Django has no alias.
         */
        val Django: ThemeKey<String> = ThemeKey("icons.file-types.django")

        /**
         * DockerCompose and DockerIgnore produce "icons.file-types.docker-compose" and
         * "icons.file-types.docker-ignore". They share a stem with "icons.file-types.docker" but
         * are separate strings.
         */
        val DockerCompose: ThemeKey<String> = ThemeKey("icons.file-types.docker-compose")
        @JvmField val dockerCompose: ThemeKey<String> = DockerCompose

        val DockerIgnore: ThemeKey<String> = ThemeKey("icons.file-types.docker-ignore")
        @JvmField val dockerIgnore: ThemeKey<String> = DockerIgnore

        /**
         * The alias docker below reads this member, so it holds a different key from
         * IconKeys.docker, which is "icons.docker".
         */
        val Docker: ThemeKey<String> = ThemeKey("icons.file-types.docker")
        @JvmField val docker: ThemeKey<String> = Docker

        val Elixir: ThemeKey<String> = ThemeKey("icons.file-types.elixir")
        @JvmField val elixir: ThemeKey<String> = Elixir

        val Elm: ThemeKey<String> = ThemeKey("icons.file-types.elm")
        @JvmField val elm: ThemeKey<String> = Elm

        val Erlang: ThemeKey<String> = ThemeKey("icons.file-types.erlang")
        @JvmField val erlang: ThemeKey<String> = Erlang

        val FSharp: ThemeKey<String> = ThemeKey("icons.file-types.f-sharp")
        @JvmField val fSharp: ThemeKey<String> = FSharp

        /**
         * Fastapi and Flask have no aliases. Their single inner capitals give "fastapi" and
         * "flask" with no hyphen.
         */
        val Fastapi: ThemeKey<String> = ThemeKey("icons.file-types.fastapi")

        val Flask: ThemeKey<String> = ThemeKey("icons.file-types.flask")

        val Font: ThemeKey<String> = ThemeKey("icons.file-types.font")
        @JvmField val font: ThemeKey<String> = Font

        val Git: ThemeKey<String> = ThemeKey("icons.file-types.git")
        @JvmField val git: ThemeKey<String> = Git

        val Github: ThemeKey<String> = ThemeKey("icons.file-types.github")

        val Gitignore: ThemeKey<String> = ThemeKey("icons.file-types.gitignore")
        @JvmField val gitignore: ThemeKey<String> = Gitignore

        val Go: ThemeKey<String> = ThemeKey("icons.file-types.go")
        @JvmField val go: ThemeKey<String> = Go

        val Gradle: ThemeKey<String> = ThemeKey("icons.file-types.gradle")
        @JvmField val gradle: ThemeKey<String> = Gradle

        /**
         * Graphql and Hacklang have no aliases, and neither does Haxe further down.
         */
        val Graphql: ThemeKey<String> = ThemeKey("icons.file-types.graphql")

        val Groovy: ThemeKey<String> = ThemeKey("icons.file-types.groovy")
        @JvmField val groovy: ThemeKey<String> = Groovy

        val Hacklang: ThemeKey<String> = ThemeKey("icons.file-types.hacklang")

        val Haml: ThemeKey<String> = ThemeKey("icons.file-types.haml")
        @JvmField val haml: ThemeKey<String> = Haml

        val Handlebars: ThemeKey<String> = ThemeKey("icons.file-types.handlebars")
        @JvmField val handlebars: ThemeKey<String> = Handlebars

        val Hashicorp: ThemeKey<String> = ThemeKey("icons.file-types.hashicorp")
        @JvmField val hashicorp: ThemeKey<String> = Hashicorp

        val Haskell: ThemeKey<String> = ThemeKey("icons.file-types.haskell")
        @JvmField val haskell: ThemeKey<String> = Haskell

        val Haxe: ThemeKey<String> = ThemeKey("icons.file-types.haxe")

        val Html: ThemeKey<String> = ThemeKey("icons.file-types.html")
        @JvmField val html: ThemeKey<String> = Html

        val Illustrator: ThemeKey<String> = ThemeKey("icons.file-types.illustrator")
        @JvmField val illustrator: ThemeKey<String> = Illustrator

        /**
         * ImageLarge and Image are two separate keys, "icons.file-types.image-large" and
         * "icons.file-types.image".
         */
        val ImageLarge: ThemeKey<String> = ThemeKey("icons.file-types.image-large")
        @JvmField val imageLarge: ThemeKey<String> = ImageLarge

        val Image: ThemeKey<String> = ThemeKey("icons.file-types.image")
        @JvmField val image: ThemeKey<String> = Image

        val Java: ThemeKey<String> = ThemeKey("icons.file-types.java")
        @JvmField val java: ThemeKey<String> = Java

        val Javascript: ThemeKey<String> = ThemeKey("icons.file-types.javascript")
        @JvmField val javascript: ThemeKey<String> = Javascript

        val Jest: ThemeKey<String> = ThemeKey("icons.file-types.jest")
        @JvmField val jest: ThemeKey<String> = Jest

        val Json: ThemeKey<String> = ThemeKey("icons.file-types.json")
        @JvmField val json: ThemeKey<String> = Json

        val Jsp: ThemeKey<String> = ThemeKey("icons.file-types.jsp")
        @JvmField val jsp: ThemeKey<String> = Jsp

        val Julia: ThemeKey<String> = ThemeKey("icons.file-types.julia")
        @JvmField val julia: ThemeKey<String> = Julia

        val Kotlin: ThemeKey<String> = ThemeKey("icons.file-types.kotlin")
        @JvmField val kotlin: ThemeKey<String> = Kotlin

        val Less: ThemeKey<String> = ThemeKey("icons.file-types.less")
        @JvmField val less: ThemeKey<String> = Less

        val License: ThemeKey<String> = ThemeKey("icons.file-types.license")
        @JvmField val license: ThemeKey<String> = License

        val Lua: ThemeKey<String> = ThemeKey("icons.file-types.lua")
        @JvmField val lua: ThemeKey<String> = Lua

        val Makefile: ThemeKey<String> = ThemeKey("icons.file-types.makefile")
        @JvmField val makefile: ThemeKey<String> = Makefile

        val Markdown: ThemeKey<String> = ThemeKey("icons.file-types.markdown")
        @JvmField val markdown: ThemeKey<String> = Markdown

        val Maven: ThemeKey<String> = ThemeKey("icons.file-types.maven")
        @JvmField val maven: ThemeKey<String> = Maven

        val Mdx: ThemeKey<String> = ThemeKey("icons.file-types.mdx")
        @JvmField val mdx: ThemeKey<String> = Mdx

        val Mocha: ThemeKey<String> = ThemeKey("icons.file-types.mocha")
        @JvmField val mocha: ThemeKey<String> = Mocha

        /**
         * Mustache has no alias.
         */
        val Mustache: ThemeKey<String> = ThemeKey("icons.file-types.mustache")

        val Nodejs: ThemeKey<String> = ThemeKey("icons.file-types.nodejs")
        @JvmField val nodejs: ThemeKey<String> = Nodejs

        val Npm: ThemeKey<String> = ThemeKey("icons.file-types.npm")
        @JvmField val npm: ThemeKey<String> = Npm

        /**
         * ObjectiveC gives "objective-c". ObjectiveCpp gives "objective-cpp", because only capital
         * letters split words, so "Cpp" stays one word.
         */
        val ObjectiveC: ThemeKey<String> = ThemeKey("icons.file-types.objective-c")
        @JvmField val objectiveC: ThemeKey<String> = ObjectiveC

        val ObjectiveCpp: ThemeKey<String> = ThemeKey("icons.file-types.objective-cpp")
        @JvmField val objectiveCpp: ThemeKey<String> = ObjectiveCpp

        val Ocaml: ThemeKey<String> = ThemeKey("icons.file-types.ocaml")
        @JvmField val ocaml: ThemeKey<String> = Ocaml

        val Pdf: ThemeKey<String> = ThemeKey("icons.file-types.pdf")
        @JvmField val pdf: ThemeKey<String> = Pdf

        val Perl: ThemeKey<String> = ThemeKey("icons.file-types.perl")
        @JvmField val perl: ThemeKey<String> = Perl

        val Photoshop: ThemeKey<String> = ThemeKey("icons.file-types.photoshop")
        @JvmField val photoshop: ThemeKey<String> = Photoshop

        val Php: ThemeKey<String> = ThemeKey("icons.file-types.php")
        @JvmField val php: ThemeKey<String> = Php

        val Powershell: ThemeKey<String> = ThemeKey("icons.file-types.powershell")
        @JvmField val powershell: ThemeKey<String> = Powershell

        val Pug: ThemeKey<String> = ThemeKey("icons.file-types.pug")
        @JvmField val pug: ThemeKey<String> = Pug

        /**
         * Puppet has no alias.
         */
        val Puppet: ThemeKey<String> = ThemeKey("icons.file-types.puppet")

        val Python: ThemeKey<String> = ThemeKey("icons.file-types.python")
        @JvmField val python: ThemeKey<String> = Python

        val R: ThemeKey<String> = ThemeKey("icons.file-types.r")
        @JvmField val r: ThemeKey<String> = R

        val Razor: ThemeKey<String> = ThemeKey("icons.file-types.razor")
        @JvmField val razor: ThemeKey<String> = Razor

        val React: ThemeKey<String> = ThemeKey("icons.file-types.react")
        @JvmField val react: ThemeKey<String> = React

        val Reasonml: ThemeKey<String> = ThemeKey("icons.file-types.reasonml")
        @JvmField val reasonml: ThemeKey<String> = Reasonml

        val Ruby: ThemeKey<String> = ThemeKey("icons.file-types.ruby")
        @JvmField val ruby: ThemeKey<String> = Ruby

        val Rust: ThemeKey<String> = ThemeKey("icons.file-types.rust")
        @JvmField val rust: ThemeKey<String> = Rust

        val Sass: ThemeKey<String> = ThemeKey("icons.file-types.sass")
        @JvmField val sass: ThemeKey<String> = Sass

        val Sbt: ThemeKey<String> = ThemeKey("icons.file-types.sbt")
        @JvmField val sbt: ThemeKey<String> = Sbt

        val Scala: ThemeKey<String> = ThemeKey("icons.file-types.scala")
        @JvmField val scala: ThemeKey<String> = Scala

        val Shell: ThemeKey<String> = ThemeKey("icons.file-types.shell")
        @JvmField val shell: ThemeKey<String> = Shell

        /**
         * Sln, Smarty, Spring and Stylus form a run of four keys without aliases.
         */
        val Sln: ThemeKey<String> = ThemeKey("icons.file-types.sln")

        val Smarty: ThemeKey<String> = ThemeKey("icons.file-types.smarty")

        val Spring: ThemeKey<String> = ThemeKey("icons.file-types.spring")

        val Stylus: ThemeKey<String> = ThemeKey("icons.file-types.stylus")

        val Svelte: ThemeKey<String> = ThemeKey("icons.file-types.svelte")
        @JvmField val svelte: ThemeKey<String> = Svelte

        /**
         * Swift here is the key "icons.file-types.swift". The alias swift is declared
         * ThemeKey<String>, a type that only this property fits, not the sibling object
         * IconKeys.Swift.
         */
        val Swift: ThemeKey<String> = ThemeKey("icons.file-types.swift")
        @JvmField val swift: ThemeKey<String> = Swift

        val Terraform: ThemeKey<String> = ThemeKey("icons.file-types.terraform")
        @JvmField val terraform: ThemeKey<String> = Terraform

        val Tex: ThemeKey<String> = ThemeKey("icons.file-types.tex")
        @JvmField val tex: ThemeKey<String> = Tex

        val Text: ThemeKey<String> = ThemeKey("icons.file-types.text")
        @JvmField val text: ThemeKey<String> = Text

        val Toml: ThemeKey<String> = ThemeKey("icons.file-types.toml")
        @JvmField val toml: ThemeKey<String> = Toml

        val Twig: ThemeKey<String> = ThemeKey("icons.file-types.twig")
        @JvmField val twig: ThemeKey<String> = Twig

        val Typescript: ThemeKey<String> = ThemeKey("icons.file-types.typescript")
        @JvmField val typescript: ThemeKey<String> = Typescript

        val Video: ThemeKey<String> = ThemeKey("icons.file-types.video")
        @JvmField val video: ThemeKey<String> = Video

        /**
         * FileTypes.Vim, "icons.file-types.vim", is separate from Plugins.Vim, which is an object
         * holding "icons.plugins.vim." keys.
         */
        val Vim: ThemeKey<String> = ThemeKey("icons.file-types.vim")
        @JvmField val vim: ThemeKey<String> = Vim

        val Vue: ThemeKey<String> = ThemeKey("icons.file-types.vue")
        @JvmField val vue: ThemeKey<String> = Vue

        val Wasm: ThemeKey<String> = ThemeKey("icons.file-types.wasm")
        @JvmField val wasm: ThemeKey<String> = Wasm

        /**
         * Webpack and Yarn have no aliases.
         */
        val Webpack: ThemeKey<String> = ThemeKey("icons.file-types.webpack")

        val Xml: ThemeKey<String> = ThemeKey("icons.file-types.xml")
        @JvmField val xml: ThemeKey<String> = Xml

        val Yarn: ThemeKey<String> = ThemeKey("icons.file-types.yarn")

        val Yml: ThemeKey<String> = ThemeKey("icons.file-types.yml")
        @JvmField val yml: ThemeKey<String> = Yml

        val Zip: ThemeKey<String> = ThemeKey("icons.file-types.zip")
        @JvmField val zip: ThemeKey<String> = Zip
    }

    /**
     * Groups nine keys under "icons.ai.", and each of them has a camelCase alias.
     */
    object Ai {
        val AssistantTool: ThemeKey<String> = ThemeKey("icons.ai.assistant-tool")
        @JvmField val assistantTool: ThemeKey<String> = AssistantTool

        val Assistant: ThemeKey<String> = ThemeKey("icons.ai.assistant")
        @JvmField val assistant: ThemeKey<String> = Assistant

        val Chat: ThemeKey<String> = ThemeKey("icons.ai.chat")
        @JvmField val chat: ThemeKey<String> = Chat

        val Code: ThemeKey<String> = ThemeKey("icons.ai.code")
        @JvmField val code: ThemeKey<String> = Code

        /**
         * Inside Ai, EmptyState here is the key "icons.ai.empty-state". IconKeys.EmptyState is an
         * object of keys under "icons.empty-state.". The typed alias emptyState reads this
         * property.
         */
        val EmptyState: ThemeKey<String> = ThemeKey("icons.ai.empty-state")
        @JvmField val emptyState: ThemeKey<String> = EmptyState

        val Send: ThemeKey<String> = ThemeKey("icons.ai.send")
        @JvmField val send: ThemeKey<String> = Send

        val Stop: ThemeKey<String> = ThemeKey("icons.ai.stop")
        @JvmField val stop: ThemeKey<String> = Stop

        val Terminal: ThemeKey<String> = ThemeKey("icons.ai.terminal")
        @JvmField val terminal: ThemeKey<String> = Terminal

        /**
         * Vcs inside Ai is the key "icons.ai.vcs". The object IconKeys.Vcs holds a separate set of
         * "icons.vcs." keys.
         */
        val Vcs: ThemeKey<String> = ThemeKey("icons.ai.vcs")
        @JvmField val vcs: ThemeKey<String> = Vcs
    }

    /**
     * Groups five keys under "icons.breakpoints.", and only BreakpointsTool lacks an alias.
     * Inactive and active variants are separate keys, such as
     * "icons.breakpoints.breakpoint-inactive" and "icons.breakpoints.breakpoint".
     */
    object Breakpoints {
        val BreakpointInactive: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoint-inactive")
        @JvmField val breakpointInactive: ThemeKey<String> = BreakpointInactive

        val Breakpoint: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoint")
        @JvmField val breakpoint: ThemeKey<String> = Breakpoint

        val BreakpointsTool: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoints-tool")

        val ExceptionBreakpointInactive: ThemeKey<String> = ThemeKey("icons.breakpoints.exception-breakpoint-inactive")
        @JvmField val exceptionBreakpointInactive: ThemeKey<String> = ExceptionBreakpointInactive

        val ExceptionBreakpoint: ThemeKey<String> = ThemeKey("icons.breakpoints.exception-breakpoint")
        @JvmField val exceptionBreakpoint: ThemeKey<String> = ExceptionBreakpoint
    }

    /**
     * Keys under "icons.debugger-nodes.", where the two-word object name becomes the hyphenated
     * segment. Variable here is "icons.debugger-nodes.variable", distinct from Nodes.Variable,
     * which is "icons.nodes.variable". Watch has no alias.
     */
    object DebuggerNodes {
        val Primitive: ThemeKey<String> = ThemeKey("icons.debugger-nodes.primitive")
        @JvmField val primitive: ThemeKey<String> = Primitive

        val Variable: ThemeKey<String> = ThemeKey("icons.debugger-nodes.variable")
        @JvmField val variable: ThemeKey<String> = Variable

        val Watch: ThemeKey<String> = ThemeKey("icons.debugger-nodes.watch")
    }

    /**
     * Three keys under "icons.process.", each with an alias. For example, ProcessRunning gives
     * "icons.process.process-running".
     */
    object Process {
        val OnBreakpoint: ThemeKey<String> = ThemeKey("icons.process.on-breakpoint")
        @JvmField val onBreakpoint: ThemeKey<String> = OnBreakpoint

        val ProcessError: ThemeKey<String> = ThemeKey("icons.process.process-error")
        @JvmField val processError: ThemeKey<String> = ProcessError

        val ProcessRunning: ThemeKey<String> = ThemeKey("icons.process.process-running")
        @JvmField val processRunning: ThemeKey<String> = ProcessRunning
    }

    /**
     * Eleven keys under "icons.simulation-types.". Each name pairs a prefix with Physical or
     * Virtual, and each key has an alias. For example, WearVirtual gives
     * "icons.simulation-types.wear-virtual".
     */
    object SimulationTypes {
        val AutomotivePhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.automotive-physical")
        @JvmField val automotivePhysical: ThemeKey<String> = AutomotivePhysical

        val AutomotiveVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.automotive-virtual")
        @JvmField val automotiveVirtual: ThemeKey<String> = AutomotiveVirtual

        val DesktopPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.desktop-physical")
        @JvmField val desktopPhysical: ThemeKey<String> = DesktopPhysical

        val DesktopVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.desktop-virtual")
        @JvmField val desktopVirtual: ThemeKey<String> = DesktopVirtual

        val PhonePhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.phone-physical")
        @JvmField val phonePhysical: ThemeKey<String> = PhonePhysical

        val PhoneVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.phone-virtual")
        @JvmField val phoneVirtual: ThemeKey<String> = PhoneVirtual

        val TabletPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.tablet-physical")
        @JvmField val tabletPhysical: ThemeKey<String> = TabletPhysical

        val TvPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.tv-physical")
        @JvmField val tvPhysical: ThemeKey<String> = TvPhysical

        val TvVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.tv-virtual")
        @JvmField val tvVirtual: ThemeKey<String> = TvVirtual

        val WearPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.wear-physical")
        @JvmField val wearPhysical: ThemeKey<String> = WearPhysical

        val WearVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.wear-virtual")
        @JvmField val wearVirtual: ThemeKey<String> = WearVirtual
    }

    /**
     * Keys under "icons.nodes.", many of them without aliases. Aliases whose names are Kotlin hard
     * keywords (class, interface and object) are written in backticks.
     */
    object Nodes {
        val Annotation: ThemeKey<String> = ThemeKey("icons.nodes.annotation")
        @JvmField val annotation: ThemeKey<String> = Annotation

        /**
         * Array here is a ThemeKey property. Inside Nodes, the simple name Array in an expression
         * reads it, as the alias below does. In a type position, Array still names the standard
         * array type.
         */
        val Array: ThemeKey<String> = ThemeKey("icons.nodes.array")
        @JvmField val array: ThemeKey<String> = Array

        /**
         * ClassAbstract, ClassAnonymous and ClassInitializer have no aliases. Only Class below has
         * one.
         */
        val ClassAbstract: ThemeKey<String> = ThemeKey("icons.nodes.class-abstract")

        val ClassAnonymous: ThemeKey<String> = ThemeKey("icons.nodes.class-anonymous")

        val ClassInitializer: ThemeKey<String> = ThemeKey("icons.nodes.class-initializer")

        val Class: ThemeKey<String> = ThemeKey("icons.nodes.class")
        /**
         * The backticks are required because class is a hard keyword in Kotlin, so Kotlin callers
         * write Nodes.`class`.
         */
        @JvmField val `class`: ThemeKey<String> = Class

        /**
         * Column and Database here have no aliases. Database is "icons.nodes.database", distinct
         * from the top-level and FileTypes keys of the same name.
         */
        val Column: ThemeKey<String> = ThemeKey("icons.nodes.column")

        val Constant: ThemeKey<String> = ThemeKey("icons.nodes.constant")
        @JvmField val constant: ThemeKey<String> = Constant

        val Database: ThemeKey<String> = ThemeKey("icons.nodes.database")

        val Enum: ThemeKey<String> = ThemeKey("icons.nodes.enum")
        /**
         * enum is a soft keyword in Kotlin, so this alias compiles without the backticks that
         * `class` and `interface` need.
         */
        @JvmField val enum: ThemeKey<String> = Enum

        /**
         * ErrorIntroduction and ExceptionAbstract have no aliases.
         */
        val ErrorIntroduction: ThemeKey<String> = ThemeKey("icons.nodes.error-introduction")

        val ExceptionAbstract: ThemeKey<String> = ThemeKey("icons.nodes.exception-abstract")

        val Exception: ThemeKey<String> = ThemeKey("icons.nodes.exception")
        @JvmField val exception: ThemeKey<String> = Exception

        val Field: ThemeKey<String> = ThemeKey("icons.nodes.field")
        @JvmField val field: ThemeKey<String> = Field

        val Function: ThemeKey<String> = ThemeKey("icons.nodes.function")
        @JvmField val function: ThemeKey<String> = Function

        val Interface: ThemeKey<String> = ThemeKey("icons.nodes.interface")
        /**
         * interface is a hard keyword, hence the backticks.
         */
        @JvmField val `interface`: ThemeKey<String> = Interface

        /**
         * Lambda and MethodAbstract have no aliases.
         */
        val Lambda: ThemeKey<String> = ThemeKey("icons.nodes.lambda")

        val MethodAbstract: ThemeKey<String> = ThemeKey("icons.nodes.method-abstract")

        val MethodReference: ThemeKey<String> = ThemeKey("icons.nodes.method-reference")
        @JvmField val methodReference: ThemeKey<String> = MethodReference

        val Method: ThemeKey<String> = ThemeKey("icons.nodes.method")
        @JvmField val method: ThemeKey<String> = Method

        val ModuleJava: ThemeKey<String> = ThemeKey("icons.nodes.module-java")
        @JvmField val moduleJava: ThemeKey<String> = ModuleJava

        val MultipleTypeDefinitions: ThemeKey<String> = ThemeKey("icons.nodes.multiple-type-definitions")

        val Object: ThemeKey<String> = ThemeKey("icons.nodes.object")
        /**
         * object is a hard keyword in Kotlin, hence the backticks.
         */
        @JvmField val `object`: ThemeKey<String> = Object

        /**
         * Parameter and Plugin have no aliases. Plugin here is "icons.nodes.plugin", separate from
         * IconKeys.Plugin, which is "icons.plugin".
         */
        val Parameter: ThemeKey<String> = ThemeKey("icons.nodes.parameter")

        val Plugin: ThemeKey<String> = ThemeKey("icons.nodes.plugin")

        val Property: ThemeKey<String> = ThemeKey("icons.nodes.property")
        @JvmField val property: ThemeKey<String> = Property

        /**
         * Schema, Static, Table and Tag form a run of keys without aliases.
         */
        val Schema: ThemeKey<String> = ThemeKey("icons.nodes.schema")

        val Static: ThemeKey<String> = ThemeKey("icons.nodes.static")

        val Table: ThemeKey<String> = ThemeKey("icons.nodes.table")

        val Tag: ThemeKey<String> = ThemeKey("icons.nodes.tag")

        /**
         * TestIgnored and Test here have no aliases. TestIgnored is separate from
         * TestRunner.TestIgnored, which is "icons.test-runner.test-ignored".
         */
        val TestIgnored: ThemeKey<String> = ThemeKey("icons.nodes.test-ignored")

        val Test: ThemeKey<String> = ThemeKey("icons.nodes.test")

        val Type: ThemeKey<String> = ThemeKey("icons.nodes.type")
        @JvmField val type: ThemeKey<String> = Type

        val Variable: ThemeKey<String> = ThemeKey("icons.nodes.variable")
        @JvmField val variable: ThemeKey<String> = Variable

        /**
         * View and WarningIntroduction have no aliases.
         */
        val View: ThemeKey<String> = ThemeKey("icons.nodes.view")

        val WarningIntroduction: ThemeKey<String> = ThemeKey("icons.nodes.warning-introduction")
    }

    /**
     * Two keys under "icons.empty-state.". Inside this object, the alias error reads Error here,
     * "icons.empty-state.error", rather than IconKeys.Error.
     */
    object EmptyState {
        val Error: ThemeKey<String> = ThemeKey("icons.empty-state.error")
        @JvmField val error: ThemeKey<String> = Error

        val Hidden: ThemeKey<String> = ThemeKey("icons.empty-state.hidden")
        @JvmField val hidden: ThemeKey<String> = Hidden
    }

    /**
     * One key, "icons.editor.suspend". suspend is a soft modifier keyword in Kotlin, so the alias
     * needs no backticks.
     */
    object Editor {
        val Suspend: ThemeKey<String> = ThemeKey("icons.editor.suspend")
        @JvmField val suspend: ThemeKey<String> = Suspend
    }

    /**
     * Declares no key of its own and only nests further objects. Each nesting level adds one
     * segment to the key, so Plugins.Avd.ColdBoot becomes "icons.plugins.avd.cold-boot".
     */
    object Plugins {

        object Avd {
            val ColdBoot: ThemeKey<String> = ThemeKey("icons.plugins.avd.cold-boot")
            @JvmField val coldBoot: ThemeKey<String> = ColdBoot
            val PlayStore: ThemeKey<String> = ThemeKey("icons.plugins.avd.play-store")
            @JvmField val playStore: ThemeKey<String> = PlayStore
            /**
             * VirtualDevices has no alias, while the other three keys in Avd do.
             */
            val VirtualDevices: ThemeKey<String> = ThemeKey("icons.plugins.avd.virtual-devices")
            val WipeData: ThemeKey<String> = ThemeKey("icons.plugins.avd.wipe-data")
            @JvmField val wipeData: ThemeKey<String> = WipeData
        }

        /**
         * Plugins.Docker is an object, not a key. Its keys, such as
         * "icons.plugins.docker.running", are separate from IconKeys.Docker, which is
         * "icons.docker".
         */
        object Docker {
            val FolderRemote: ThemeKey<String> = ThemeKey("icons.plugins.docker.folder-remote")
            @JvmField val folderRemote: ThemeKey<String> = FolderRemote
            val Running: ThemeKey<String> = ThemeKey("icons.plugins.docker.running")
            @JvmField val running: ThemeKey<String> = Running
            val Stopped: ThemeKey<String> = ThemeKey("icons.plugins.docker.stopped")
            @JvmField val stopped: ThemeKey<String> = Stopped
            val Unhealthy: ThemeKey<String> = ThemeKey("icons.plugins.docker.unhealthy")
            @JvmField val unhealthy: ThemeKey<String> = Unhealthy
        }

        /**
         * Dotnet names both this object and its first property. The alias dotnet is declared
         * ThemeKey<String>, a type only the property fits, so it reads
         * "icons.plugins.dotnet.dotnet".
         */
        object Dotnet {
            val Dotnet: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.dotnet")
            @JvmField val dotnet: ThemeKey<String> = Dotnet
            /**
             * Solution here is "icons.plugins.dotnet.solution", which differs from
             * FileTypes.Solution below, "icons.plugins.dotnet.file-types.solution". Neither has an
             * alias.
             */
            val Solution: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.solution")

            /**
             * A second object named FileTypes, three levels deep and separate from
             * IconKeys.FileTypes. None of its ten keys has an alias, so Java reaches them only
             * through getters on its INSTANCE.
             */
            object FileTypes {
                val DependenciesFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependencies-folder")
                val DependenciesProject: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependencies-project")
                val Dependency: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependency")
                val Linked: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.linked")
                val NugetFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.nuget-folder")
                val Nuget: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.nuget")
                // ProjectCSharp splits at each capital, giving "project-c-sharp" after the prefix
                // "icons.plugins.dotnet.file-types.".
                val ProjectCSharp: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.project-c-sharp")
                val Project: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.project")
                val SolutionFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.solution-folder")
                val Solution: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.solution")
            }
        }

        /**
         * Keys under "icons.plugins.mercury.". Of its eight keys, only Compose lacks an alias.
         */
        object Mercury {
            val AndroidLogcat: ThemeKey<String> = ThemeKey("icons.plugins.mercury.android-logcat")
            @JvmField val androidLogcat: ThemeKey<String> = AndroidLogcat
            val ComposePreviewAndroid: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-android")
            @JvmField val composePreviewAndroid: ThemeKey<String> = ComposePreviewAndroid
            val ComposePreviewDesktop: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-desktop")
            @JvmField val composePreviewDesktop: ThemeKey<String> = ComposePreviewDesktop
            val ComposePreviewRun: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-run")
            @JvmField val composePreviewRun: ThemeKey<String> = ComposePreviewRun
            val Compose: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose")
            val PreFlight: ThemeKey<String> = ThemeKey("icons.plugins.mercury.pre-flight")
            @JvmField val preFlight: ThemeKey<String> = PreFlight
            val RunAndroid: ThemeKey<String> = ThemeKey("icons.plugins.mercury.run-android")
            @JvmField val runAndroid: ThemeKey<String> = RunAndroid
            /**
             * RunIos gives "run-ios" because Ios carries a single capital. PreFlight likewise
             * gives "pre-flight".
             */
            val RunIos: ThemeKey<String> = ThemeKey("icons.plugins.mercury.run-ios")
            @JvmField val runIos: ThemeKey<String> = RunIos
        }

        /**
         * Holds one key, "icons.plugins.vim.recording", which is separate from FileTypes.Vim.
         */
        object Vim {
            val Recording: ThemeKey<String> = ThemeKey("icons.plugins.vim.recording")
            @JvmField val recording: ThemeKey<String> = Recording
        }
    }

    /**
     * Eighteen keys under "icons.swift.", none with an alias. Names such as Class, Enum and Method
     * repeat names used in Nodes, but here they map to "icons.swift." strings.
     */
    object Swift {
        val Actor: ThemeKey<String> = ThemeKey("icons.swift.actor")

        val Class: ThemeKey<String> = ThemeKey("icons.swift.class")

        val Deinit: ThemeKey<String> = ThemeKey("icons.swift.deinit")

        val Enum: ThemeKey<String> = ThemeKey("icons.swift.enum")

        val Extension: ThemeKey<String> = ThemeKey("icons.swift.extension")

        val Func: ThemeKey<String> = ThemeKey("icons.swift.func")

        val Global: ThemeKey<String> = ThemeKey("icons.swift.global")

        val Init: ThemeKey<String> = ThemeKey("icons.swift.init")

        val Let: ThemeKey<String> = ThemeKey("icons.swift.let")

        val Macro: ThemeKey<String> = ThemeKey("icons.swift.macro")

        val Method: ThemeKey<String> = ThemeKey("icons.swift.method")

        val Operator: ThemeKey<String> = ThemeKey("icons.swift.operator")

        /**
         * PrecedenceGroup splits into "precedence-group", while Typealias further down has one
         * capital and stays "typealias".
         */
        val PrecedenceGroup: ThemeKey<String> = ThemeKey("icons.swift.precedence-group")

        val Property: ThemeKey<String> = ThemeKey("icons.swift.property")

        val Protocol: ThemeKey<String> = ThemeKey("icons.swift.protocol")

        val Struct: ThemeKey<String> = ThemeKey("icons.swift.struct")

        val Subscript: ThemeKey<String> = ThemeKey("icons.swift.subscript")

        val Typealias: ThemeKey<String> = ThemeKey("icons.swift.typealias")
    }

    /**
     * Six keys under "icons.test-runner.", each with an alias.
     */
    object TestRunner {
        val TestCancelled: ThemeKey<String> = ThemeKey("icons.test-runner.test-cancelled")
        @JvmField val testCancelled: ThemeKey<String> = TestCancelled

        /**
         * TestErrorDisabled gives "icons.test-runner.test-error-disabled", which is a separate key
         * from TestError's "icons.test-runner.test-error".
         */
        val TestErrorDisabled: ThemeKey<String> = ThemeKey("icons.test-runner.test-error-disabled")
        @JvmField val testErrorDisabled: ThemeKey<String> = TestErrorDisabled

        val TestError: ThemeKey<String> = ThemeKey("icons.test-runner.test-error")
        @JvmField val testError: ThemeKey<String> = TestError

        val TestIgnored: ThemeKey<String> = ThemeKey("icons.test-runner.test-ignored")
        @JvmField val testIgnored: ThemeKey<String> = TestIgnored

        val TestNotRun: ThemeKey<String> = ThemeKey("icons.test-runner.test-not-run")
        @JvmField val testNotRun: ThemeKey<String> = TestNotRun

        val TestPassed: ThemeKey<String> = ThemeKey("icons.test-runner.test-passed")
        @JvmField val testPassed: ThemeKey<String> = TestPassed
    }

    /**
     * Twelve keys under "icons.vcs.", and only MergeRequest lacks an alias. Vcs names both this
     * object and its key "icons.vcs.vcs", which the typed alias vcs reads.
     */
    object Vcs {
        val Added: ThemeKey<String> = ThemeKey("icons.vcs.added")
        @JvmField val added: ThemeKey<String> = Added

        val ApplyLeft: ThemeKey<String> = ThemeKey("icons.vcs.apply-left")
        @JvmField val applyLeft: ThemeKey<String> = ApplyLeft

        val ApplyRight: ThemeKey<String> = ThemeKey("icons.vcs.apply-right")
        @JvmField val applyRight: ThemeKey<String> = ApplyRight

        val Branch: ThemeKey<String> = ThemeKey("icons.vcs.branch")
        @JvmField val branch: ThemeKey<String> = Branch

        val Commit: ThemeKey<String> = ThemeKey("icons.vcs.commit")
        @JvmField val commit: ThemeKey<String> = Commit

        val Conflict: ThemeKey<String> = ThemeKey("icons.vcs.conflict")
        @JvmField val conflict: ThemeKey<String> = Conflict

        /**
         * Vcs.Diff, "icons.vcs.diff", and FileTypes.Diff, "icons.file-types.diff", are distinct
         * keys that share a simple name.
         */
        val Diff: ThemeKey<String> = ThemeKey("icons.vcs.diff")
        @JvmField val diff: ThemeKey<String> = Diff

        val History: ThemeKey<String> = ThemeKey("icons.vcs.history")
        @JvmField val history: ThemeKey<String> = History

        val MergeRequest: ThemeKey<String> = ThemeKey("icons.vcs.merge-request")

        val Modified: ThemeKey<String> = ThemeKey("icons.vcs.modified")
        @JvmField val modified: ThemeKey<String> = Modified

        val Removed: ThemeKey<String> = ThemeKey("icons.vcs.removed")
        @JvmField val removed: ThemeKey<String> = Removed

        val Vcs: ThemeKey<String> = ThemeKey("icons.vcs.vcs")
        @JvmField val vcs: ThemeKey<String> = Vcs
    }

    /**
     * Four keys under "icons.whats-new.". WhatsNew names both this object and its key
     * "icons.whats-new.whats-new", which the typed alias whatsNew reads.
     */
    object WhatsNew {
        val BugFix: ThemeKey<String> = ThemeKey("icons.whats-new.bug-fix")
        @JvmField val bugFix: ThemeKey<String> = BugFix

        val Improvement: ThemeKey<String> = ThemeKey("icons.whats-new.improvement")
        @JvmField val improvement: ThemeKey<String> = Improvement

        /**
         * new is not a Kotlin keyword, so this alias needs no backticks.
         */
        val New: ThemeKey<String> = ThemeKey("icons.whats-new.new")
        @JvmField val new: ThemeKey<String> = New

        val WhatsNew: ThemeKey<String> = ThemeKey("icons.whats-new.whats-new")
        @JvmField val whatsNew: ThemeKey<String> = WhatsNew
    }
}

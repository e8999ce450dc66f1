package fleet.frontend.icons

import elnovia.model.ThemeKey

/**
 * Each property pairs a Kotlin name with a dotted string key of type ThemeKey<String>. The string,
 * not the Kotlin name, is what distinguishes one key from another, so renaming a property leaves
 * the key unchanged, while editing a string changes it.
 */
object IconKeys {

    /**
     * Keys directly in this object use the prefix "icons." followed by the Kotlin name in lower
     * kebab case. For example, ArrowDown becomes "icons.arrow-down" and NotificationsReadAll
     * becomes "icons.notifications-read-all". New entries here should follow the same rule so the
     * name and the string stay predictable from each other.
     */
    val Add: ThemeKey<String> = ThemeKey("icons.add")

    val ArrowDown: ThemeKey<String> = ThemeKey("icons.arrow-down")

    val ArrowLeft: ThemeKey<String> = ThemeKey("icons.arrow-left")

    val ArrowRight: ThemeKey<String> = ThemeKey("icons.arrow-right")

    val ArrowUp: ThemeKey<String> = ThemeKey("icons.arrow-up")

    val Build: ThemeKey<String> = ThemeKey("icons.build")

    /**
     * Only the checked and indeterminate checkbox states have keys here.
     */
    val CheckboxChecked: ThemeKey<String> = ThemeKey("icons.checkbox-checked")

    val CheckboxIndeterminate: ThemeKey<String> = ThemeKey("icons.checkbox-indeterminate")

    val Checkmark: ThemeKey<String> = ThemeKey("icons.checkmark")

    /**
     * The four chevrons are grouped without blank lines, like the other direction or variant
     * families below. The strings differ only in their last word.
     */
    val ChevronDown: ThemeKey<String> = ThemeKey("icons.chevron-down")
    val ChevronLeft: ThemeKey<String> = ThemeKey("icons.chevron-left")
    val ChevronRight: ThemeKey<String> = ThemeKey("icons.chevron-right")
    val ChevronUp: ThemeKey<String> = ThemeKey("icons.chevron-up")

    /**
     * CloseSmall and Close are separate keys, "icons.close-small" and "icons.close". One is not
     * derived from the other.
     */
    val CloseSmall: ThemeKey<String> = ThemeKey("icons.close-small")

    val Close: ThemeKey<String> = ThemeKey("icons.close")

    val CodeCanvas: ThemeKey<String> = ThemeKey("icons.code-canvas")

    val Collapse: ThemeKey<String> = ThemeKey("icons.collapse")

    val Comment: ThemeKey<String> = ThemeKey("icons.comment")

    val Configure: ThemeKey<String> = ThemeKey("icons.configure")

    val Connection: ThemeKey<String> = ThemeKey("icons.connection")

    val Copy: ThemeKey<String> = ThemeKey("icons.copy")

    val Database: ThemeKey<String> = ThemeKey("icons.database")

    /**
     * The "-fill" and "-gutter" suffixes make variant keys that sit beside the plain
     * "icons.debugger". The same pattern is repeated for Run.
     */
    val DebuggerFill: ThemeKey<String> = ThemeKey("icons.debugger-fill")

    val DebuggerGutter: ThemeKey<String> = ThemeKey("icons.debugger-gutter")

    val Debugger: ThemeKey<String> = ThemeKey("icons.debugger")

    val Delete: ThemeKey<String> = ThemeKey("icons.delete")

    /**
     * This top-level Docker resolves to "icons.docker". FileTypes.Docker and the Plugins.Docker
     * group use their own longer prefixes, so the three never collide even though the Kotlin names
     * match.
     */
    val Docker: ThemeKey<String> = ThemeKey("icons.docker")

    val Download: ThemeKey<String> = ThemeKey("icons.download")

    val Edit: ThemeKey<String> = ThemeKey("icons.edit")

    /**
     * Each variant has its own full string key, for example "icons.error-outline-white". The plain
     * Error key below is just "icons.error".
     */
    val ErrorOutlineWhite: ThemeKey<String> = ThemeKey("icons.error-outline-white")
    val ErrorOutline: ThemeKey<String> = ThemeKey("icons.error-outline")

    val ErrorWhite: ThemeKey<String> = ThemeKey("icons.error-white")
    val Error: ThemeKey<String> = ThemeKey("icons.error")

    val Exit: ThemeKey<String> = ThemeKey("icons.exit")

    val Expand: ThemeKey<String> = ThemeKey("icons.expand")

    val ExternalLink: ThemeKey<String> = ThemeKey("icons.external-link")

    val Filter: ThemeKey<String> = ThemeKey("icons.filter")

    val Folder: ThemeKey<String> = ThemeKey("icons.folder")

    val Github: ThemeKey<String> = ThemeKey("icons.github")

    /**
     * The four window-control keys share the "gnome-yaru-" segment as part of a single path word,
     * not as a nested object. They therefore stay at the top level as "icons.gnome-yaru-close" and
     * so on.
     */
    val GnomeYaruClose: ThemeKey<String> = ThemeKey("icons.gnome-yaru-close")
    val GnomeYaruMaximize: ThemeKey<String> = ThemeKey("icons.gnome-yaru-maximize")
    val GnomeYaruMinimize: ThemeKey<String> = ThemeKey("icons.gnome-yaru-minimize")
    val GnomeYaruRestore: ThemeKey<String> = ThemeKey("icons.gnome-yaru-restore")

    val Google: ThemeKey<String> = ThemeKey("icons.google")

    val Gradle: ThemeKey<String> = ThemeKey("icons.gradle")

    val HealthCheck: ThemeKey<String> = ThemeKey("icons.health-check")

    val Hide: ThemeKey<String> = ThemeKey("icons.hide")

    val InfoOutline: ThemeKey<String> = ThemeKey("icons.info-outline")
    val Info: ThemeKey<String> = ThemeKey("icons.info")

    val Keyboard: ThemeKey<String> = ThemeKey("icons.keyboard")

    val Link: ThemeKey<String> = ThemeKey("icons.link")

    val Linux: ThemeKey<String> = ThemeKey("icons.linux")

    val MatchCase: ThemeKey<String> = ThemeKey("icons.match-case")

    val Mention: ThemeKey<String> = ThemeKey("icons.mention")

    val Menu: ThemeKey<String> = ThemeKey("icons.menu")

    val ModuleActive: ThemeKey<String> = ThemeKey("icons.module-active")

    val MoreHorizontal: ThemeKey<String> = ThemeKey("icons.more-horizontal")

    val MoreVertical: ThemeKey<String> = ThemeKey("icons.more-vertical")

    val NewFile: ThemeKey<String> = ThemeKey("icons.new-file")

    val NoProblemsFound: ThemeKey<String> = ThemeKey("icons.no-problems-found")

    val NodeError: ThemeKey<String> = ThemeKey("icons.node-error")
    val NodeWarning: ThemeKey<String> = ThemeKey("icons.node-warning")
    val NodeWeakWarning: ThemeKey<String> = ThemeKey("icons.node-weak-warning")

    val NotificationsMute: ThemeKey<String> = ThemeKey("icons.notifications-mute")

    val NotificationsReadAll: ThemeKey<String> = ThemeKey("icons.notifications-read-all")

    val Notifications: ThemeKey<String> = ThemeKey("icons.notifications")

    val OpenInTab: ThemeKey<String> = ThemeKey("icons.open-in-tab")

    /**
     * The panel and preview keys come in closed/open pairs per side. A caller that toggles between
     * states needs both members of a pair to be present.
     */
    val PanelBottomClosed: ThemeKey<String> = ThemeKey("icons.panel-bottom-closed")
    val PanelBottomOpen: ThemeKey<String> = ThemeKey("icons.panel-bottom-open")

    val PanelLeftClosed: ThemeKey<String> = ThemeKey("icons.panel-left-closed")
    val PanelLeftOpen: ThemeKey<String> = ThemeKey("icons.panel-left-open")

    val PanelRightClosed: ThemeKey<String> = ThemeKey("icons.panel-right-closed")
    val PanelRightOpen: ThemeKey<String> = ThemeKey("icons.panel-right-open")

    val Pause: ThemeKey<String> = ThemeKey("icons.pause")

    val Plugin: ThemeKey<String> = ThemeKey("icons.plugin")

    val PreviewBottomClosed: ThemeKey<String> = ThemeKey("icons.preview-bottom-closed")
    val PreviewBottomOpen: ThemeKey<String> = ThemeKey("icons.preview-bottom-open")

    val PreviewRightClosed: ThemeKey<String> = ThemeKey("icons.preview-right-closed")
    val PreviewRightOpen: ThemeKey<String> = ThemeKey("icons.preview-right-open")

    val Progress: ThemeKey<String> = ThemeKey("icons.progress")

    val ReadOnly: ThemeKey<String> = ThemeKey("icons.read-only")

    val Redo: ThemeKey<String> = ThemeKey("icons.redo")

    val Regex: ThemeKey<String> = ThemeKey("icons.regex")

    val Reload: ThemeKey<String> = ThemeKey("icons.reload")

    val Remove: ThemeKey<String> = ThemeKey("icons.remove")

    val Replace: ThemeKey<String> = ThemeKey("icons.replace")

    val Reset: ThemeKey<String> = ThemeKey("icons.reset")

    val Restart: ThemeKey<String> = ThemeKey("icons.restart")

    val Resume: ThemeKey<String> = ThemeKey("icons.resume")

    /**
     * RunFill, RunGutter and Run mirror the Debugger trio above, with the same suffix scheme.
     */
    val RunFill: ThemeKey<String> = ThemeKey("icons.run-fill")
    val RunGutter: ThemeKey<String> = ThemeKey("icons.run-gutter")
    val Run: ThemeKey<String> = ThemeKey("icons.run")

    val Search: ThemeKey<String> = ThemeKey("icons.search")

    val Settings: ThemeKey<String> = ThemeKey("icons.settings")

    val Show: ThemeKey<String> = ThemeKey("icons.show")

    /**
     * SmartMode has three state keys plus the bare "icons.smart-mode". All four are distinct
     * strings.
     */
    val SmartModeError: ThemeKey<String> = ThemeKey("icons.smart-mode-error")
    val SmartModeOff: ThemeKey<String> = ThemeKey("icons.smart-mode-off")
    val SmartModeOn: ThemeKey<String> = ThemeKey("icons.smart-mode-on")
    val SmartMode: ThemeKey<String> = ThemeKey("icons.smart-mode")

    val SpaceSmall: ThemeKey<String> = ThemeKey("icons.space-small")

    val Space: ThemeKey<String> = ThemeKey("icons.space")

    val SplitDown: ThemeKey<String> = ThemeKey("icons.split-down")
    val SplitRight: ThemeKey<String> = ThemeKey("icons.split-right")

    val StepOver: ThemeKey<String> = ThemeKey("icons.step-over")

    val Stop: ThemeKey<String> = ThemeKey("icons.stop")

    val Success: ThemeKey<String> = ThemeKey("icons.success")

    val Symbols: ThemeKey<String> = ThemeKey("icons.symbols")

    val Symlink: ThemeKey<String> = ThemeKey("icons.symlink")

    val Terminal: ThemeKey<String> = ThemeKey("icons.terminal")

    val Theme: ThemeKey<String> = ThemeKey("icons.theme")

    val Tools: ThemeKey<String> = ThemeKey("icons.tools")

    val Undo: ThemeKey<String> = ThemeKey("icons.undo")

    val UserAdd: ThemeKey<String> = ThemeKey("icons.user-add")
    val UserFill: ThemeKey<String> = ThemeKey("icons.user-fill")
    val User: ThemeKey<String> = ThemeKey("icons.user")

    val WarningOutline: ThemeKey<String> = ThemeKey("icons.warning-outline")

    val WarningWhite: ThemeKey<String> = ThemeKey("icons.warning-white")
    val Warning: ThemeKey<String> = ThemeKey("icons.warning")

    val WeakWarning: ThemeKey<String> = ThemeKey("icons.weak-warning")

    val Words: ThemeKey<String> = ThemeKey("icons.words")

    /**
     * Nested objects add one path segment in kebab case, so FileTypes contributes "file-types".
     * For example, FileTypes.CSharp becomes "icons.file-types.c-sharp", where a capital inside the
     * name turns into a hyphen.
     */
    object FileTypes {
        val Amper: ThemeKey<String> = ThemeKey("icons.file-types.amper")

        val Asm: ThemeKey<String> = ThemeKey("icons.file-types.asm")

        val Asp: ThemeKey<String> = ThemeKey("icons.file-types.asp")

        val Audio: ThemeKey<String> = ThemeKey("icons.file-types.audio")

        val Batch: ThemeKey<String> = ThemeKey("icons.file-types.batch")

        val Bicep: ThemeKey<String> = ThemeKey("icons.file-types.bicep")

        // Leaf names are converted word by word: CSharp becomes "c-sharp" and ObjectiveCpp becomes
        // "objective-cpp". Cpp itself stays "cpp" because it is a single word.
        val CSharp: ThemeKey<String> = ThemeKey("icons.file-types.c-sharp")

        val C: ThemeKey<String> = ThemeKey("icons.file-types.c")

        val Clojure: ThemeKey<String> = ThemeKey("icons.file-types.clojure")

        val Cmake: ThemeKey<String> = ThemeKey("icons.file-types.cmake")

        val Coffeescript: ThemeKey<String> = ThemeKey("icons.file-types.coffeescript")

        val Config: ThemeKey<String> = ThemeKey("icons.file-types.config")

        val Cpp: ThemeKey<String> = ThemeKey("icons.file-types.cpp")

        val Csproj: ThemeKey<String> = ThemeKey("icons.file-types.csproj")

        val Css: ThemeKey<String> = ThemeKey("icons.file-types.css")

        val Csv: ThemeKey<String> = ThemeKey("icons.file-types.csv")

        val Cuda: ThemeKey<String> = ThemeKey("icons.file-types.cuda")

        // Single-letter names such as D, C and R map to single-letter segments like
        // "icons.file-types.d".
        val D: ThemeKey<String> = ThemeKey("icons.file-types.d")

        val Dart: ThemeKey<String> = ThemeKey("icons.file-types.dart")

        // This key is "icons.file-types.database", which is different from the top-level
        // "icons.database" and from Nodes.Database's "icons.nodes.database".
        val Database: ThemeKey<String> = ThemeKey("icons.file-types.database")

        val Diff: ThemeKey<String> = ThemeKey("icons.file-types.diff")

        val Django: ThemeKey<String> = ThemeKey("icons.file-types.django")

        val DockerCompose: ThemeKey<String> = ThemeKey("icons.file-types.docker-compose")

        val DockerIgnore: ThemeKey<String> = ThemeKey("icons.file-types.docker-ignore")

        val Docker: ThemeKey<String> = ThemeKey("icons.file-types.docker")

        val Elixir: ThemeKey<String> = ThemeKey("icons.file-types.elixir")

        val Elm: ThemeKey<String> = ThemeKey("icons.file-types.elm")

        val Erlang: ThemeKey<String> = ThemeKey("icons.file-types.erlang")

        val FSharp: ThemeKey<String> = ThemeKey("icons.file-types.f-sharp")

        val Fastapi: ThemeKey<String> = ThemeKey("icons.file-types.fastapi")

        val Flask: ThemeKey<String> = ThemeKey("icons.file-types.flask")

        val Font: ThemeKey<String> = ThemeKey("icons.file-types.font")

        val Git: ThemeKey<String> = ThemeKey("icons.file-types.git")

        val Github: ThemeKey<String> = ThemeKey("icons.file-types.github")

        val Gitignore: ThemeKey<String> = ThemeKey("icons.file-types.gitignore")

        val Go: ThemeKey<String> = ThemeKey("icons.file-types.go")

        val Gradle: ThemeKey<String> = ThemeKey("icons.file-types.gradle")

        val Graphql: ThemeKey<String> = ThemeKey("icons.file-types.graphql")

        val Groovy: ThemeKey<String> = ThemeKey("icons.file-types.groovy")

        val Hacklang: ThemeKey<String> = ThemeKey("icons.file-types.hacklang")

        val Haml: ThemeKey<String> = ThemeKey("icons.file-types.haml")

        val Handlebars: ThemeKey<String> = ThemeKey("icons.file-types.handlebars")

        val Hashicorp: ThemeKey<String> = ThemeKey("icons.file-types.hashicorp")

        val Haskell: ThemeKey<String> = ThemeKey("icons.file-types.haskell")

        val Haxe: ThemeKey<String> = ThemeKey("icons.file-types.haxe")

        val Html: ThemeKey<String> = ThemeKey("icons.file-types.html")

        val Illustrator: ThemeKey<String> = ThemeKey("icons.file-types.illustrator")

        // ImageLarge and Image are two keys, "image-large" and "image". Neither falls back to the
        // other within this file.
        val ImageLarge: ThemeKey<String> = ThemeKey("icons.file-types.image-large")

        val Image: ThemeKey<String> = ThemeKey("icons.file-types.image")

        val Java: ThemeKey<String> = ThemeKey("icons.file-types.java")

        val Javascript: ThemeKey<String> = ThemeKey("icons.file-types.javascript")

        val Jest: ThemeKey<String> = ThemeKey("icons.file-types.jest")

        val Json: ThemeKey<String> = ThemeKey("icons.file-types.json")

        val Jsp: ThemeKey<String> = ThemeKey("icons.file-types.jsp")

        val Julia: ThemeKey<String> = ThemeKey("icons.file-types.julia")

        val Kotlin: ThemeKey<String> = ThemeKey("icons.file-types.kotlin")

        val Less: ThemeKey<String> = ThemeKey("icons.file-types.less")

        val License: ThemeKey<String> = ThemeKey("icons.file-types.license")

        val Lua: ThemeKey<String> = ThemeKey("icons.file-types.lua")

        val Makefile: ThemeKey<String> = ThemeKey("icons.file-types.makefile")

        val Markdown: ThemeKey<String> = ThemeKey("icons.file-types.markdown")

        val Maven: ThemeKey<String> = ThemeKey("icons.file-types.maven")

        val Mdx: ThemeKey<String> = ThemeKey("icons.file-types.mdx")

        val Mocha: ThemeKey<String> = ThemeKey("icons.file-types.mocha")

        val Mustache: ThemeKey<String> = ThemeKey("icons.file-types.mustache")

        val Nodejs: ThemeKey<String> = ThemeKey("icons.file-types.nodejs")

        val Npm: ThemeKey<String> = ThemeKey("icons.file-types.npm")

        val ObjectiveC: ThemeKey<String> = ThemeKey("icons.file-types.objective-c")

        val ObjectiveCpp: ThemeKey<String> = ThemeKey("icons.file-types.objective-cpp")

        val Ocaml: ThemeKey<String> = ThemeKey("icons.file-types.ocaml")

        val Pdf: ThemeKey<String> = ThemeKey("icons.file-types.pdf")

        val Perl: ThemeKey<String> = ThemeKey("icons.file-types.perl")

        val Photoshop: ThemeKey<String> = ThemeKey("icons.file-types.photoshop")

        val Php: ThemeKey<String> = ThemeKey("icons.file-types.php")

        val Powershell: ThemeKey<String> = ThemeKey("icons.file-types.powershell")

        val Pug: ThemeKey<String> = ThemeKey("icons.file-types.pug")

        val Puppet: ThemeKey<String> = ThemeKey("icons.file-types.puppet")

        val Python: ThemeKey<String> = ThemeKey("icons.file-types.python")

        val R: ThemeKey<String> = ThemeKey("icons.file-types.r")

        val Razor: ThemeKey<String> = ThemeKey("icons.file-types.razor")

        val React: ThemeKey<String> = ThemeKey("icons.file-types.react")

        val Reasonml: ThemeKey<String> = ThemeKey("icons.file-types.reasonml")

        val Ruby: ThemeKey<String> = ThemeKey("icons.file-types.ruby")

        val Rust: ThemeKey<String> = ThemeKey("icons.file-types.rust")

        val Sass: ThemeKey<String> = ThemeKey("icons.file-types.sass")

        val Sbt: ThemeKey<String> = ThemeKey("icons.file-types.sbt")

        val Scala: ThemeKey<String> = ThemeKey("icons.file-types.scala")

        val Shell: ThemeKey<String> = ThemeKey("icons.file-types.shell")

        val Sln: ThemeKey<String> = ThemeKey("icons.file-types.sln")

        val Smarty: ThemeKey<String> = ThemeKey("icons.file-types.smarty")

        val Spring: ThemeKey<String> = ThemeKey("icons.file-types.spring")

        val Stylus: ThemeKey<String> = ThemeKey("icons.file-types.stylus")

        val Svelte: ThemeKey<String> = ThemeKey("icons.file-types.svelte")

        val Swift: ThemeKey<String> = ThemeKey("icons.file-types.swift")

        val Terraform: ThemeKey<String> = ThemeKey("icons.file-types.terraform")

        val Tex: ThemeKey<String> = ThemeKey("icons.file-types.tex")

        val Text: ThemeKey<String> = ThemeKey("icons.file-types.text")

        val Toml: ThemeKey<String> = ThemeKey("icons.file-types.toml")

        val Twig: ThemeKey<String> = ThemeKey("icons.file-types.twig")

        val Typescript: ThemeKey<String> = ThemeKey("icons.file-types.typescript")

        val Video: ThemeKey<String> = ThemeKey("icons.file-types.video")

        val Vim: ThemeKey<String> = ThemeKey("icons.file-types.vim")

        val Vue: ThemeKey<String> = ThemeKey("icons.file-types.vue")

        val Wasm: ThemeKey<String> = ThemeKey("icons.file-types.wasm")

        val Webpack: ThemeKey<String> = ThemeKey("icons.file-types.webpack")

        val Xml: ThemeKey<String> = ThemeKey("icons.file-types.xml")

        val Yarn: ThemeKey<String> = ThemeKey("icons.file-types.yarn")

        val Yml: ThemeKey<String> = ThemeKey("icons.file-types.yml")

        val Zip: ThemeKey<String> = ThemeKey("icons.file-types.zip")
    }

    /**
     * The Ai object contributes the segment "ai". Its Stop and Terminal keys are therefore
     * separate from the top-level Stop and Terminal keys.
     */
    object Ai {
        val AssistantTool: ThemeKey<String> = ThemeKey("icons.ai.assistant-tool")

        val Assistant: ThemeKey<String> = ThemeKey("icons.ai.assistant")

        val Chat: ThemeKey<String> = ThemeKey("icons.ai.chat")

        val Code: ThemeKey<String> = ThemeKey("icons.ai.code")

        val EmptyState: ThemeKey<String> = ThemeKey("icons.ai.empty-state")

        val Send: ThemeKey<String> = ThemeKey("icons.ai.send")

        val Stop: ThemeKey<String> = ThemeKey("icons.ai.stop")

        val Terminal: ThemeKey<String> = ThemeKey("icons.ai.terminal")

        val Vcs: ThemeKey<String> = ThemeKey("icons.ai.vcs")
    }

    /**
     * Inactive variants are separate keys with an "-inactive" suffix, for example
     * "icons.breakpoints.breakpoint-inactive".
     */
    object Breakpoints {
        val BreakpointInactive: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoint-inactive")

        val Breakpoint: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoint")

        val BreakpointsTool: ThemeKey<String> = ThemeKey("icons.breakpoints.breakpoints-tool")

        val ExceptionBreakpointInactive: ThemeKey<String> = ThemeKey("icons.breakpoints.exception-breakpoint-inactive")

        val ExceptionBreakpoint: ThemeKey<String> = ThemeKey("icons.breakpoints.exception-breakpoint")
    }

    /**
     * The prefix here is "icons.debugger-nodes". Variable in this object is distinct from
     * Nodes.Variable, whose key is "icons.nodes.variable".
     */
    object DebuggerNodes {
        val Primitive: ThemeKey<String> = ThemeKey("icons.debugger-nodes.primitive")

        val Variable: ThemeKey<String> = ThemeKey("icons.debugger-nodes.variable")

        val Watch: ThemeKey<String> = ThemeKey("icons.debugger-nodes.watch")
    }

    object Process {
        val OnBreakpoint: ThemeKey<String> = ThemeKey("icons.process.on-breakpoint")

        val ProcessError: ThemeKey<String> = ThemeKey("icons.process.process-error")

        val ProcessRunning: ThemeKey<String> = ThemeKey("icons.process.process-running")
    }

    /**
     * Each device class has a "-physical" and a "-virtual" key, except Tablet, which only has
     * TabletPhysical here.
     */
    object SimulationTypes {
        val AutomotivePhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.automotive-physical")

        val AutomotiveVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.automotive-virtual")

        val DesktopPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.desktop-physical")

        val DesktopVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.desktop-virtual")

        val PhonePhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.phone-physical")

        val PhoneVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.phone-virtual")

        val TabletPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.tablet-physical")

        val TvPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.tv-physical")

        val TvVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.tv-virtual")

        val WearPhysical: ThemeKey<String> = ThemeKey("icons.simulation-types.wear-physical")

        val WearVirtual: ThemeKey<String> = ThemeKey("icons.simulation-types.wear-virtual")
    }

    /**
     * In this object, TestIgnored is "icons.nodes.test-ignored", which is a different key from
     * TestRunner.TestIgnored's "icons.test-runner.test-ignored".
     */
    object Nodes {
        val Annotation: ThemeKey<String> = ThemeKey("icons.nodes.annotation")

        val Array: ThemeKey<String> = ThemeKey("icons.nodes.array")

        val ClassAbstract: ThemeKey<String> = ThemeKey("icons.nodes.class-abstract")

        val ClassAnonymous: ThemeKey<String> = ThemeKey("icons.nodes.class-anonymous")

        val ClassInitializer: ThemeKey<String> = ThemeKey("icons.nodes.class-initializer")

        val Class: ThemeKey<String> = ThemeKey("icons.nodes.class")

        val Column: ThemeKey<String> = ThemeKey("icons.nodes.column")

        val Constant: ThemeKey<String> = ThemeKey("icons.nodes.constant")

        val Database: ThemeKey<String> = ThemeKey("icons.nodes.database")

        val Enum: ThemeKey<String> = ThemeKey("icons.nodes.enum")

        val ErrorIntroduction: ThemeKey<String> = ThemeKey("icons.nodes.error-introduction")

        val ExceptionAbstract: ThemeKey<String> = ThemeKey("icons.nodes.exception-abstract")

        val Exception: ThemeKey<String> = ThemeKey("icons.nodes.exception")

        val Field: ThemeKey<String> = ThemeKey("icons.nodes.field")

        val Function: ThemeKey<String> = ThemeKey("icons.nodes.function")

        val Interface: ThemeKey<String> = ThemeKey("icons.nodes.interface")

        val Lambda: ThemeKey<String> = ThemeKey("icons.nodes.lambda")

        val MethodAbstract: ThemeKey<String> = ThemeKey("icons.nodes.method-abstract")

        val MethodReference: ThemeKey<String> = ThemeKey("icons.nodes.method-reference")

        val Method: ThemeKey<String> = ThemeKey("icons.nodes.method")

        val ModuleJava: ThemeKey<String> = ThemeKey("icons.nodes.module-java")

        val MultipleTypeDefinitions: ThemeKey<String> = ThemeKey("icons.nodes.multiple-type-definitions")

        val Object: ThemeKey<String> = ThemeKey("icons.nodes.object")

        val Parameter: ThemeKey<String> = ThemeKey("icons.nodes.parameter")

        val Plugin: ThemeKey<String> = ThemeKey("icons.nodes.plugin")

        val Property: ThemeKey<String> = ThemeKey("icons.nodes.property")

        val Schema: ThemeKey<String> = ThemeKey("icons.nodes.schema")

        val Static: ThemeKey<String> = ThemeKey("icons.nodes.static")

        val Table: ThemeKey<String> = ThemeKey("icons.nodes.table")

        val Tag: ThemeKey<String> = ThemeKey("icons.nodes.tag")

        val TestIgnored: ThemeKey<String> = ThemeKey("icons.nodes.test-ignored")

        val Test: ThemeKey<String> = ThemeKey("icons.nodes.test")

        val Type: ThemeKey<String> = ThemeKey("icons.nodes.type")

        val Variable: ThemeKey<String> = ThemeKey("icons.nodes.variable")

        val View: ThemeKey<String> = ThemeKey("icons.nodes.view")

        val WarningIntroduction: ThemeKey<String> = ThemeKey("icons.nodes.warning-introduction")
    }

    object EmptyState {
        val Error: ThemeKey<String> = ThemeKey("icons.empty-state.error")

        val Hidden: ThemeKey<String> = ThemeKey("icons.empty-state.hidden")
    }

    object Editor {
        val Suspend: ThemeKey<String> = ThemeKey("icons.editor.suspend")
    }

    /**
     * The nesting goes two or three levels deep here. Every object level adds its own segment, so
     * Plugins.Dotnet.FileTypes.Nuget becomes "icons.plugins.dotnet.file-types.nuget".
     */
    object Plugins {

        object Avd {
            val ColdBoot: ThemeKey<String> = ThemeKey("icons.plugins.avd.cold-boot")
            val PlayStore: ThemeKey<String> = ThemeKey("icons.plugins.avd.play-store")
            val VirtualDevices: ThemeKey<String> = ThemeKey("icons.plugins.avd.virtual-devices")
            val WipeData: ThemeKey<String> = ThemeKey("icons.plugins.avd.wipe-data")
        }

        object Docker {
            val FolderRemote: ThemeKey<String> = ThemeKey("icons.plugins.docker.folder-remote")
            val Running: ThemeKey<String> = ThemeKey("icons.plugins.docker.running")
            val Stopped: ThemeKey<String> = ThemeKey("icons.plugins.docker.stopped")
            val Unhealthy: ThemeKey<String> = ThemeKey("icons.plugins.docker.unhealthy")
        }

        object Dotnet {
            /**
             * Dotnet.Dotnet repeats the object name as its leaf, giving
             * "icons.plugins.dotnet.dotnet".
             */
            val Dotnet: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.dotnet")
            /**
             * Dotnet.Solution ("icons.plugins.dotnet.solution") and Dotnet.FileTypes.Solution
             * ("icons.plugins.dotnet.file-types.solution") are two separate keys.
             */
            val Solution: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.solution")

            /**
             * This FileTypes object is nested under Plugins.Dotnet and is not the top-level
             * FileTypes object. Its keys carry the full plugin prefix.
             */
            object FileTypes {
                val DependenciesFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependencies-folder")
                val DependenciesProject: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependencies-project")
                val Dependency: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.dependency")
                val Linked: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.linked")
                val NugetFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.nuget-folder")
                val Nuget: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.nuget")
                val ProjectCSharp: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.project-c-sharp")
                val Project: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.project")
                val SolutionFolder: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.solution-folder")
                val Solution: ThemeKey<String> = ThemeKey("icons.plugins.dotnet.file-types.solution")
            }
        }

        object Mercury {
            val AndroidLogcat: ThemeKey<String> = ThemeKey("icons.plugins.mercury.android-logcat")
            val ComposePreviewAndroid: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-android")
            val ComposePreviewDesktop: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-desktop")
            val ComposePreviewRun: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose-preview-run")
            val Compose: ThemeKey<String> = ThemeKey("icons.plugins.mercury.compose")
            val PreFlight: ThemeKey<String> = ThemeKey("icons.plugins.mercury.pre-flight")
            val RunAndroid: ThemeKey<String> = ThemeKey("icons.plugins.mercury.run-android")
            val RunIos: ThemeKey<String> = ThemeKey("icons.plugins.mercury.run-ios")
        }

        object Vim {
            val Recording: ThemeKey<String> = ThemeKey("icons.plugins.vim.recording")
        }
    }

    /**
     * The Swift object contributes the segment "swift". Its Class, Enum, Method and Property keys
     * do not overlap with the Nodes keys of the same names.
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

        val PrecedenceGroup: ThemeKey<String> = ThemeKey("icons.swift.precedence-group")

        val Property: ThemeKey<String> = ThemeKey("icons.swift.property")

        val Protocol: ThemeKey<String> = ThemeKey("icons.swift.protocol")

        val Struct: ThemeKey<String> = ThemeKey("icons.swift.struct")

        val Subscript: ThemeKey<String> = ThemeKey("icons.swift.subscript")

        val Typealias: ThemeKey<String> = ThemeKey("icons.swift.typealias")
    }

    object TestRunner {
        val TestCancelled: ThemeKey<String> = ThemeKey("icons.test-runner.test-cancelled")

        val TestErrorDisabled: ThemeKey<String> = ThemeKey("icons.test-runner.test-error-disabled")

        val TestError: ThemeKey<String> = ThemeKey("icons.test-runner.test-error")

        val TestIgnored: ThemeKey<String> = ThemeKey("icons.test-runner.test-ignored")

        val TestNotRun: ThemeKey<String> = ThemeKey("icons.test-runner.test-not-run")

        val TestPassed: ThemeKey<String> = ThemeKey("icons.test-runner.test-passed")
    }

    /**
     * In this object, Diff is "icons.vcs.diff", which is separate from FileTypes.Diff. Vcs.Vcs
     * repeats the segment as "icons.vcs.vcs".
     */
    object Vcs {
        val Added: ThemeKey<String> = ThemeKey("icons.vcs.added")

        val ApplyLeft: ThemeKey<String> = ThemeKey("icons.vcs.apply-left")

        val ApplyRight: ThemeKey<String> = ThemeKey("icons.vcs.apply-right")

        val Branch: ThemeKey<String> = ThemeKey("icons.vcs.branch")

        val Commit: ThemeKey<String> = ThemeKey("icons.vcs.commit")

        val Conflict: ThemeKey<String> = ThemeKey("icons.vcs.conflict")

        val Diff: ThemeKey<String> = ThemeKey("icons.vcs.diff")

        val History: ThemeKey<String> = ThemeKey("icons.vcs.history")

        val MergeRequest: ThemeKey<String> = ThemeKey("icons.vcs.merge-request")

        val Modified: ThemeKey<String> = ThemeKey("icons.vcs.modified")

        val Removed: ThemeKey<String> = ThemeKey("icons.vcs.removed")

        val Vcs: ThemeKey<String> = ThemeKey("icons.vcs.vcs")
    }

    /**
     * The multi-word object name WhatsNew becomes the segment "whats-new". Its WhatsNew leaf
     * becomes "icons.whats-new.whats-new".
     */
    object WhatsNew {
        val BugFix: ThemeKey<String> = ThemeKey("icons.whats-new.bug-fix")

        val Improvement: ThemeKey<String> = ThemeKey("icons.whats-new.improvement")

        val New: ThemeKey<String> = ThemeKey("icons.whats-new.new")

        val WhatsNew: ThemeKey<String> = ThemeKey("icons.whats-new.whats-new")
    }
}

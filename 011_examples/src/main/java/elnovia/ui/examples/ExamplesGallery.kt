package elnovia.ui.examples

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.GalleryView
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import elnovia.ElnoviaContext
import elnovia.windowManagement.impl.compose.openElnoviaWindow

/**
 * The example galleries, each as its name, the class of the closure that fills it (named without its "Closure"
 * ending, which [buildExampleGalleries] adds: the class is looked up at run time, so this file builds whether or not
 * that closure does), and the single examples (title and closure class) to show when that closure is not in the
 * build. An example that fails stops the whole window, so these stay out until what they read is there: Compose
 * Text's "Fonts" (the font gallery/LobsterTwo-Regular.ttf), Compose Images (icon values of the theme) and Compose
 * Layout (the layout emission stack and Compose modifiers in elnovia's withModifier).
 */
private val exampleGalleries: List<Triple<String, String, List<Pair<String, String>>>> = listOf(
  Triple("Animations", "AnimationsAnimationExamples", listOf(
    "Crossfade Animation" to "AnimationsAnimationExamplesClosure1x1",
    "Crossscale Animation" to "AnimationsAnimationExamplesClosure1x2",
    "Animate Visibility. Default Transitions" to "AnimationsAnimationExamplesClosure1x3",
    "Animate Visibility. Fade In - Fade Out" to "AnimationsAnimationExamplesClosure1x4",
    "Basic Animation As State" to "AnimationsAnimationExamplesClosure1x7",
    "Complex Animation" to "AnimationsAnimationExamplesClosure1x8",
  )),
  Triple("Checkbox", "CheckboxCheckboxExamples", listOf(
    "Simple Checkbox" to "CheckboxCheckboxExamplesClosure1x1",
    "Disabled Checkbox" to "CheckboxCheckboxExamplesClosure1x2",
  )),
  Triple("Components", "ComponentsComponentsExamples", emptyList()),
  Triple("Compose Pointer Input Modifiers", "ComposePointerInputModifiersComposePointerInputModifiersExamples", emptyList()),
  Triple("Context Menus", "ContextMenusContextMenuTestExamples", emptyList()),
  Triple("Compose Modifiers", "ComposeModifiersComposeModifiersExamples", listOf(
    "Compose Shadow Example" to "ComposeModifiersComposeModifiersExamplesClosure1x1",
    "Compose Outset" to "ComposeModifiersComposeModifiersExamplesClosure1x2",
  )),
  Triple("Compose Text", "ComposeTextComposeTextExamples", listOf(
    "Overflow" to "ComposeTextComposeTextExamplesClosure1x2",
    "Style" to "ComposeTextComposeTextExamplesClosure1x3",
    "AnnotatedString1" to "ComposeTextComposeTextExamplesClosure1x4",
    "AnnotatedString2" to "ComposeTextComposeTextExamplesClosure1x5",
    "AnnotatedString3" to "ComposeTextComposeTextExamplesClosure1x6",
    "AdvancedStyling" to "ComposeTextComposeTextExamplesClosure1x7",
    "InlineContent" to "ComposeTextComposeTextExamplesClosure1x9",
    "Baseline2" to "ComposeTextComposeTextExamplesClosure1x13",
    "ElnoviaSelectionContainer" to "ComposeTextComposeTextExamplesClosure1x14",
    "Very Long Link with Wraps" to "ComposeTextComposeTextExamplesClosure1x19",
    "Lines Shouldn't Overlap" to "ComposeTextComposeTextExamplesClosure1x20",
  )),
  Triple("Reactivity", "ReactivityReactivityExamples", emptyList()),
  Triple("Text", "TextTextExamples", emptyList()),
  Triple("Focus Traversal", "FocusTraversalFocusTraversalExamples", emptyList()),
  Triple("Progress", "ProgressProgressExamples", listOf(
    "Determinate" to "ProgressProgressExamplesClosure1x1",
    "Indeterminate" to "ProgressProgressExamplesClosure1x2",
  )),
  Triple("TrimmedText", "TrimmedTextTrimmedTextExamples", listOf(
    "TextWithVisiblieRegion" to "TrimmedTextTrimmedTextExamplesClosure1x1",
    "TextWithVisiblieRegion At The End" to "TrimmedTextTrimmedTextExamplesClosure1x2",
    "TextWithVisiblieRegion BaseLine" to "TrimmedTextTrimmedTextExamplesClosure1x3",
  )),
  Triple("Tree View", "TreeTreeViewGallery", emptyList()),
  Triple("Typography", "TypographyTypographyExamples", emptyList()),
  Triple("Banners", "BannersBannersExamples", emptyList()),
  Triple("Color Sparks", "ColorSparksColorSparks", emptyList()),
  Triple("ComboBox", "ComboBoxComboBoxExamples", emptyList()),
  Triple("Enhance!", "EnhanceEnhance", emptyList()),
  Triple("Layout", "LayoutLayoutExamples", emptyList()),
  Triple("Rainbow List", "RainbowListRainbowList", emptyList()),
  Triple("Segmented Control", "SegmentedControlSegmentedControlExamples", emptyList()),
  Triple("Shaders", "ShadersShaderExample", emptyList()),
  Triple("TextBugs", "TextBugsTextBugsExamples", emptyList()),
  Triple("Text Input", "TextInputTextInputExamples", emptyList()),
  Triple("VSync Tester", "VSyncTesterVsyncTesterExamples", emptyList()),
)

/** The object of the named closure class of this package, or null when the class is not in the build. */
private fun exampleClosure(className: String): Any? =
  try {
    Class.forName("elnovia.ui.examples.$className").getField("INSTANCE").get(null)
  } catch (_: ReflectiveOperationException) {
    null
  } catch (_: LinkageError) {
    null
  }

/**
 * The example's view as a composable lambda. A closure object typed `@Composable (ElnoviaContext) -> Unit` gets from
 * the compiler a bridge `invoke(Object, Composer, int)` that is not the Function3 method, so it is called through
 * its own `invoke(ElnoviaContext, Composer, int)`; null for any other view, which is called as it is.
 */
private fun callable(content: Any): (@Composable ElnoviaContext.() -> Unit)? {
  val own = content.javaClass.methods.firstOrNull {
    it.name == "invoke" && it.parameterCount == 3 && it.parameterTypes[0] == ElnoviaContext::class.java &&
      it.parameterTypes[1] == Composer::class.java
  }
  if (own == null) return null
  return { own.invoke(content, this, currentComposer, 0) }
}

/** The galleries whose closures the build holds, by name; a gallery with none of them is left out. */
fun buildExampleGalleries(): List<Gallery> =
  exampleGalleries.mapNotNull { (name, fill, examples) ->
    @Suppress("UNCHECKED_CAST")
    val filler = exampleClosure(fill + "Closure") as? (Gallery) -> Unit
    val gallery = Gallery(name)
    if (filler != null) {
      filler(gallery)
    } else {
      for ((title, className) in examples) {
        val content = exampleClosure(className)?.let(::callable) ?: continue
        gallery.example(title, content = content)
      }
    }
    val shown = Gallery(name)
    for (example in gallery.examples) shown.example(example.name, example.height, content = callable(example.content) ?: example.content)
    shown.takeIf { it.examples.isNotEmpty() }
  }.sortedBy { it.name }

/**
 * Opens the example gallery in a desktop window, in the program's default theme: the galleries listed by name, the
 * chosen one beside them. Names given as arguments keep only those galleries.
 */
fun main(args: Array<String>) {
  val galleries = buildExampleGalleries().filter { args.isEmpty() || it.name in args }
  println("Example galleries: " + galleries.joinToString { "${it.name} (${it.examples.size})" })
  openElnoviaWindow("Elnovia examples", loadFleetTheme(DEFAULT_THEME)) {
    GalleryView(galleries, Modifier.fillMaxSize())
  }
}

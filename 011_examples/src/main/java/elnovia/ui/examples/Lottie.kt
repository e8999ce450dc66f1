package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.LottieAnimation
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Lottie": one animation played once and the same one looping. The animation is a
 * rounded square turning a full circle in two seconds, written out below as Lottie JSON.
 */
fun lottieExample(): Gallery = gallery("Lottie", ElnoviaExamples.sourceCodeForFile("Lottie.kt")) {
  example("Lottie Animation") {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
      LottieAnimation(spinningSquare, Modifier.size(64.dp), isAnimateOnce = true)
      LottieAnimation(spinningSquare, Modifier.size(64.dp), isAnimateOnce = false)
    }
  }
}

/** 60 frames at 30 fps on a 100x100 canvas: one shape layer whose rotation goes from 0 to 360. */
private val spinningSquare: String = """
{"v":"5.7.4","fr":30,"ip":0,"op":60,"w":100,"h":100,"layers":[
 {"ty":4,"ind":1,"ip":0,"op":60,"st":0,
  "ks":{"o":{"a":0,"k":100},
        "r":{"a":1,"k":[{"t":0,"s":[0],"i":{"x":[0.5],"y":[0.5]},"o":{"x":[0.5],"y":[0.5]}},{"t":60,"s":[360]}]},
        "p":{"a":0,"k":[50,50,0]},"a":{"a":0,"k":[0,0,0]},"s":{"a":0,"k":[100,100,100]}},
  "shapes":[{"ty":"rc","p":{"a":0,"k":[0,0]},"s":{"a":0,"k":[40,40]},"r":{"a":0,"k":6}},
            {"ty":"fl","c":{"a":0,"k":[0.21,0.52,0.95,1]},"o":{"a":0,"k":100}}]}
]}
""".trimIndent()

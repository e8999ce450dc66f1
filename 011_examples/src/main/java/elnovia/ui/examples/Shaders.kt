package elnovia.ui.examples

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import org.jetbrains.skia.Data
import elnovia.ElnoviaContext
import elnovia.memo

internal val shadersLogger: KLogger = KLoggers.logger("elnovia.ui.examples.Shaders")

/** Runs [block] and logs how long it took under [name]. */
internal inline fun <T> withMeasureTime(name: String, block: () -> T): T {
  val start = System.nanoTime()
  try {
    return block()
  }
  finally {
    val elapsedMs = (System.nanoTime() - start) / 1_000_000.0
    shadersLogger.info { "$name took $elapsedMs ms" }
  }
}

/** The uniforms of the example shaders: `float2 iResolution` and then `float iTime`. */
internal fun fillShaderData(width: Float, height: Float, time: Float): Data {
  val buffer = ByteBuffer.allocate(3 * Float.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN)
  buffer.putFloat(width).putFloat(height).putFloat(time)
  return Data.makeFromBytes(buffer.array())
}

/** Fills the available space with the SkSL shader [skSl], redrawn each frame with the time since it appeared. */
@Composable
internal fun ElnoviaContext.drawWithShader(skSl: String) {
  val effect = memo(ShadersDrawWithShaderEffectClosure2x1(skSl))
  val currentTime = remember { mutableStateOf(Duration.ZERO) }
  LaunchedEffect(effect) {
    val start = withFrameNanos { it }
    while (true) {
      withFrameNanos { currentTime.value = (it - start).nanoseconds }
    }
  }
  Canvas(Modifier.fillMaxSize(), onDraw = ShadersDrawWithShaderClosure2x1(effect, currentTime))
}

/** Stars on three depths drifting towards the viewer. */
internal val spaceSkSl: String = """
uniform float2 iResolution;
uniform float iTime;

float hash(float2 p) {
  return fract(sin(dot(p, float2(127.1, 311.7))) * 43758.5453);
}

half4 main(float2 fragCoord) {
  float2 uv = (fragCoord - 0.5 * iResolution) / iResolution.y;
  float3 color = float3(0.0, 0.0, 0.05);
  for (int layer = 0; layer < 3; layer++) {
    float depth = fract(float(layer) / 3.0 + iTime * 0.05);
    float scale = mix(20.0, 0.5, depth);
    float2 p = uv * scale + float2(float(layer) * 17.0);
    float2 cell = floor(p);
    float2 local = fract(p) - 0.5;
    float h = hash(cell);
    float2 offset = float2(hash(cell + 1.3), hash(cell + 7.1)) - 0.5;
    float d = length(local - offset * 0.8);
    float star = smoothstep(0.08 * depth, 0.0, d) * step(0.7, h);
    color += star * depth * float3(0.8 + 0.2 * h, 0.8, 1.0);
  }
  return half4(half3(color), 1.0);
}
"""

/** Flakes of three sizes falling with a little sway. */
internal val snowSkSl: String = """
uniform float2 iResolution;
uniform float iTime;

float hash(float2 p) {
  return fract(sin(dot(p, float2(12.9898, 78.233))) * 43758.5453);
}

half4 main(float2 fragCoord) {
  float2 uv = fragCoord / iResolution.y;
  float snow = 0.0;
  for (int layer = 1; layer <= 3; layer++) {
    float size = 8.0 * float(layer);
    float2 p = uv * size;
    p.y -= iTime * (0.6 / float(layer)) * size * 0.2;
    p.x += sin(iTime * 0.5 + p.y * 0.3) * 0.3;
    float2 cell = floor(p);
    float2 local = fract(p) - 0.5;
    float h = hash(cell);
    float2 offset = float2(hash(cell + 3.7), hash(cell + 9.2)) - 0.5;
    float d = length(local - offset * 0.6);
    snow += smoothstep(0.12, 0.0, d) * step(0.6, h) / float(layer);
  }
  return half4(half3(snow), snow);
}
"""

package fleet.frontend.editor

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class FontFeaturesSettingFormsTest {
  @Test
  fun shorthandExplicitAndObjectEntriesReadAsTagAndValue() {
    val setting = Json.decodeFromString(FontFeaturesSetting, """["liga", "kern off", "ss01 3", {"tag": "calt", "value": 0}]""")
    assertEquals(
      FontFeaturesSetting.List(listOf(FontFeaturesSetting.List.Entry("liga", 1),
                                      FontFeaturesSetting.List.Entry("kern", 0),
                                      FontFeaturesSetting.List.Entry("ss01", 3),
                                      FontFeaturesSetting.List.Entry("calt", 0))),
      setting,
    )
  }

  @Test
  fun tagAndShorthandSerializersAreReachedThroughTheirClasses() {
    assertEquals("liga" to "on", FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit.splitTagAndValue(" liga on ").getOrThrow())
    assertTrue(FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit.splitTagAndValue("liga").isFailure)
    assertEquals("\"calt\"", Json.encodeToString(FontFeaturesSetting.Companion.Tag, "calt"))
    assertEquals(0, Json.decodeFromString(FontFeaturesSetting.Map.Companion.Value, "\"off\""))
  }
}

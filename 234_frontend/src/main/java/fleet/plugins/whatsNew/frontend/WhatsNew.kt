/*
 * Fetches, caches and shows the What's New blog post for a version string made of major and minor.
 * Callers get content from getWhatsNewContentWithCaching. It reads a version-keyed JSON map from
 * global local storage. On a miss it downloads the post through the HttpClientApi in the coroutine
 * context and writes the grown map back. Download, decode, parse and image errors are logged and
 * become null, while the composables draw the post in a vertical scroll, with tabs for internal
 * mode or missing content.
 */
package fleet.plugins.whatsNew.frontend

import andel.text.Text
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import fleet.ast.AST
import fleet.common.isInternalMode
import fleet.common.plugins.currentShipPluginVersion
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.lang.getParser
import fleet.language.xml.htmlId
import fleet.navigation.common.api.ViewTypeId
import fleet.net.HttpClientApi
import fleet.util.async.catching
import fleet.util.cancellationToken
import fleet.util.logging.KLogger
import fleet.util.serialization.defaultJson
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.contentType
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.job
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.ui.components.scroll
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.ScrollDirection

private val logger: KLogger by lazy(WhatsNewLoggerClosure2)
internal val OpenWhatsNewActionID = ActionId("show-whats-new")

private val WhatsNewLocalStorageKey = LocalStorageKey("whats-new", "1")
internal val WhatsNewViewTypeID = ViewTypeId<WhatsNewLocation>("What's New")

internal suspend fun cleanWhatsNewContent() {
  // Drops the whole cached map, every version at once, so the next lookup downloads again; without
  // LocalStorage in the coroutine context the !! throws.
  coroutineContext[LocalStorage]!!.global.remove(WhatsNewLocalStorageKey)
}

/**
 * Returns the content and whether it came from the cache: a hit gives (content, true), a fresh
 * download gives (content, false), and a failed download gives (null, false) and stores nothing.
 */
internal suspend fun getWhatsNewContentWithCaching(version: String): Pair<BlogpostContent?, Boolean> {
  val localStorage = coroutineContext[LocalStorage]!!.global

  // Unreadable stored JSON is logged and treated as an empty map, so the next successful fetch
  // overwrites it with only that one version.
  val storedContents = localStorage.getString(WhatsNewLocalStorageKey)?.let {
    catching { defaultJson.decodeFromString(WhatsNewSerializer, it) }
      .onFailure { logger.info { "Unable to deserialize What's New data from local storage" } }
      .getOrNull()
  } ?: emptyMap()

  storedContents[version]?.let { return it to true }
  fetchBlogpostContent(version)?.let { fetched ->
    catching {
      // For example, stored {"1.2": A} plus a fetch of B for "1.3" writes {"1.2": A, "1.3": B}.
      val newWhatsNewContents = storedContents + (version to fetched)
      localStorage.putString(WhatsNewLocalStorageKey,
                             defaultJson.encodeToString(WhatsNewSerializer, newWhatsNewContents))
    }.onFailure { logger.info { "Unable to serialize What's New data for local storage" } }
    // Returned even when storing failed, so a write error costs only the cache entry.
    return fetched to false
  }
  return null to false
}

/**
 * Maps version strings to posts; reading and writing the cache both use it, so the stored format
 * stays the same on both sides.
 */
private val WhatsNewSerializer = MapSerializer(String.serializer(), BlogpostContent.serializer())

/**
 * Keeps only major and minor, so major 1 and minor 40 give "1.40".
 */
internal fun currentFleetVersion(): String = currentShipPluginVersion().run { "$major.$minor" }
private suspend fun fetchBlogpostContent(version: String): BlogpostContent? {
  // These two versions return null without sending any request.
  if (version == "0.0" || version == "1.1000") {
    return null
  }
  return "https://links.example/fleet-app-${version}"
    .let { url ->
      catching {
        // A missing HttpClientApi throws inside catching, so it ends as a logged null rather than
        // an exception for the caller.
        val client = coroutineContext[HttpClientApi]?.httpClient()
                     ?: error("must have an HttpClientApi in coroutine context")
        val response = client.get(url)
        val responseString = response.bodyAsText()
        // The response text is decoded first through the closure; if that fails it is read as a
        // list of posts, and an empty list throws at [0], which the outer catching turns into
        // null.
        catching(WhatsNewFetchBlogpostContentDecodedClosure2x1(responseString))
          .onFailure { logger.warn(it) { "Unable to deserialize What's New content from server" } }
          // fall back to a list of posts and take the first one
          .getOrElse { defaultJson.decodeFromString<List<BlogpostResponse>>(responseString)[0] }
          .let { blogpost ->
            BlogpostContent(
              title = blogpost.title.rendered,
              url = blogpost.link,
              content = blogpost.content.rendered)
          }
      }.onFailure { throwable ->
        if (throwable is ClientRequestException) {
          // Server rejections log their HTTP status, other failures log only the exception class,
          // and both log the full throwable at trace level.
          logger.info {
            "Unable to fetch blogpost data for What's New" +
            " page: ${throwable.response.status}, see trace level for more"
          }
        }
        else {
          logger.info { "Unable to fetch blogpost data for What's New page: ${throwable::class.java.name}, see trace level for more" }
        }
        logger.trace { "Unable to fetch blogpost data for What's New page:\n$throwable" }
      }.onSuccess {
        logger.trace { "Successfully downloaded what's new for version $version from $url url" }
      }.getOrNull()
    }
}

/**
 * Returns the body bytes with their content type, or null when the request fails or the response
 * has no content type, in which case the body is never read.
 */
suspend fun getImage(url: String): ImageBytes? {
  return catching {
    val client = coroutineContext[HttpClientApi]?.httpClient()
                 ?: error("must have an HttpClientApi in coroutine context")
    val response = client.get(url)
    val contentType = response.contentType() ?: return@catching null
    val data = response.body<ByteArray>()
    ImageBytes(contentType, data)
  }.onFailure {
    logger.info { "Unable to fetch blogpost data for What's New page:\n$it" }
  }.getOrNull()
}

/**
 * Parses the post as HTML; returns null when no parser is registered for htmlId or parsing throws,
 * and hands the parser a token built from the calling coroutine's job.
 */
internal suspend fun parseBlogpost(content: String): AST<*>? {
  return catching {
    val chars = Text.fromString(content)
    getParser(htmlId)?.parse(
      chars, null,
      cancellationToken(coroutineContext.job))
  }.onFailure { logger.info { "Unable to parse blogpost content:\n$it" } }.getOrNull()
}

/**
 * The same parse with the post's text as the receiver.
 */
@JvmName("parseBlogpostOf")
internal suspend fun String.parseBlogpost(): AST<*>? = parseBlogpost(this)

/**
 * Wraps the post in a vertical scroll holding a centred box, whose content is a closure built from
 * the post text, version, url and entity.
 */
@Composable
internal fun ElnoviaContext.WhatsNew(content: String, url: String, version: String, entity: Entity) {
  scroll(ScrollDirection.VERTICAL) {
    Box(contentAlignment = Alignment.Center,
        content = WhatsNewWhatsNewClosure1x1(content, version, url, entity))
  }
}

/**
 * [WhatsNew] drawn in a column's content: the column scopes of the view-context layouts are view contexts too and
 * draw it; any other scope draws it through the root context.
 */
@Composable
internal fun ColumnScope.WhatsNew(content: String, url: String, version: String, entity: Entity) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).WhatsNew(content, url, version, entity)
}

@Composable
internal fun ElnoviaContext.WhatsNewWithPreviewMode(location: WhatsNewLocation,
                                                  entity: Entity) {
  // Outside internal mode with content present, only the post is shown; otherwise the tabs below
  // are used, which also covers missing content.
  if (!isInternalMode() && location.content != null) {
    WhatsNew(location.content.content, location.content.url,
             location.fleetVersion, entity)
  }
  else {
    // listOfNotNull drops the regular tab when there is no content, so its !! reads run only when
    // content exists; with no content only the preview tab remains.
    tabs(listOfNotNull(
      Tab("Regular What's New") {
        WhatsNew(content = location.content!!.content,
                 url = location.content!!.url,
                 version = location.fleetVersion,
                 entity = entity)
      }.takeIf { location.content != null },
      Tab("Preview Content") {
        // The preview column gets a small top gap and centres its content, which a closure builds
        // from the location and entity.
        Column(Modifier.padding(top = 4.dp),
               horizontalAlignment = Alignment.CenterHorizontally,
               content = WhatsNewWhatsNewWithPreviewModeClosure3x1(location, entity))
      }
    ))
  }
}

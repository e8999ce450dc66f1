package fleet.docker.frontend.images.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.deser.std.StringDeserializer

@Suppress("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class DockerImageSearchRawData {
	@JsonProperty("user")
	var user: String? = null

	@JsonProperty("name")
	var name: String? = null

	@JsonProperty("namespace")
	var namespace: String? = null

	@JsonProperty("repository_type")
	var repository_type: String? = null

	@JsonProperty("status")
	var status: Int = 0

	/**
	 * Routed through EmptyStringToNullDeserializer, so an empty or whitespace-only description
	 * reaches the search result as null rather than as a blank string.
	 */
	@JsonDeserialize(using = EmptyStringToNullDeserializer::class)
	@JsonProperty("description")
	var description: String? = null

	@JsonProperty("is_private")
	var is_private: Boolean = false

	@JsonProperty("is_automated")
	var is_automated: Boolean = false

	@JsonProperty("can_edit")
	var can_edit: Boolean = false

	@JsonProperty("star_count")
	var star_count: Int = 0

	@JsonProperty("pull_count")
	var pull_count: Long = 0

	@JsonProperty("last_updated")
	var last_updated: String? = null

	@JsonProperty("is_migrated")
	var is_migrated: Boolean = false

	private class EmptyStringToNullDeserializer : JsonDeserializer<String?>() {
		override fun deserialize(p: JsonParser, ctxt: DeserializationContext): String? {
			val  string = StringDeserializer.instance.deserialize(p, ctxt)
			// The value is first read with Jackson's standard string deserializer, then ifBlank
			// replaces any blank result with null.
			return string.ifBlank { null }
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	internal class SinglePage {
		@JsonProperty("count")
		var count: Int = 0

		@JsonProperty("next")
		var next: String? = null

		@JsonProperty("previous")
		var previous: String? = null

		@JsonProperty("results")
		var results: List<DockerImageSearchRawData>? = null
	}

	/**
	 * A missing or empty namespace, or the literal "library", counts as the default namespace.
	 */
	private val isDefaultNamespace get() = namespace.isNullOrEmpty() || namespace == "library"

	internal fun toDockerSearchResult() = run {
		// For example, namespace "library" with name "nginx" gives "nginx", while namespace "team"
		// with name "app" gives "team/app".
		val simplifiedName = if (isDefaultNamespace) name else "$namespace/$name"
		// A null name can only reach here through the default-namespace branch, and it becomes an
		// empty string.
		DockerSearchService.Result(simplifiedName ?: "", description, DockerSearchService.Result.Kind.IMAGE)
	}
}

/*
 * Declares text media types for JavaScript, JSX, TypeScript, TSX and Flow, and gathers all five
 * into one set of JS-like types.
 */
package fleet.plugins.javascript.common

import fleet.api.workspace.document.MediaType

val JAVASCRIPT_MEDIA_TYPE = MediaType("text", "javascript")

val JAVASCRIPT_REACT_MEDIA_TYPE = MediaType("text", "jsx")

val TYPESCRIPT_MEDIA_TYPE = MediaType("text", "ts")

val TYPESCRIPT_REACT_MEDIA_TYPE = MediaType("text", "tsx")

val FLOW_MEDIA_TYPE = MediaType("text", "flow")

val jsLikeMediaTypes: Set<MediaType> = setOf(JAVASCRIPT_MEDIA_TYPE, JAVASCRIPT_REACT_MEDIA_TYPE, TYPESCRIPT_MEDIA_TYPE, TYPESCRIPT_REACT_MEDIA_TYPE, FLOW_MEDIA_TYPE)

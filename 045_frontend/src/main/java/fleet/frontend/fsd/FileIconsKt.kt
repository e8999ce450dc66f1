/*
 * Picks an icon key for anything that points at a file, and registers the icons that media types
 * map to. fileIconsExt pairs media types with icon keys inside a ContributionScope. The fileIcon
 * overloads narrow a Place, FileDescriptor or NavigationLocation down to a FileAddress or
 * DocumentEntity. From there they use the document's media type if one resolves to an icon, then
 * media types detected from the file name and path. IconKeys.FileTypes.text is the last fallback
 * at every level, so each overload returns a key and never null.
 */
package fleet.frontend.fsd

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.name
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.document.lookupDocument
import fleet.common.language.detectMediaType
import fleet.common.places.Place
import fleet.frontend.icons.IconKeys
import fleet.frontend.icons.icon
import fleet.frontend.language.icons
import fleet.frontend.language.registerMediaTypeIcon
import fleet.frontend.navigation.NavigationLocation
import fleet.frontend.navigation.lookupDocument
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ThemeKey

/**
 * Each call ties one media type to one icon key, and many types share a key: the four Kotlin
 * subtypes all map to kotlin, and the cmake variants all map to cmake. Some MediaType calls take a
 * third argument, such as ("text", "xaml", "xml"), so a registration can depend on more than type
 * and subtype. To give a new file type an icon, add a call here with the exact strings its media
 * type uses, spelling and case included.
 */
fun ContributionScope.fileIconsExt() {
  registerMediaTypeIcon(MediaType("application", "json5"), IconKeys.FileTypes.json)
  registerMediaTypeIcon(MediaType("text", "amper-lang"), IconKeys.FileTypes.amper)
  registerMediaTypeIcon(MediaType("text", "amper-module"), IconKeys.FileTypes.amper)
  registerMediaTypeIcon(MediaType("text", "amper-template"), IconKeys.FileTypes.amper)
  registerMediaTypeIcon(MediaType("text", "c"), IconKeys.FileTypes.c)
  registerMediaTypeIcon(MediaType("text", "cpp"), IconKeys.FileTypes.cpp)
  registerMediaTypeIcon(MediaType("text", "csharp"), IconKeys.FileTypes.cSharp)
  registerMediaTypeIcon(MediaType("text", "css"), IconKeys.FileTypes.css)
  registerMediaTypeIcon(MediaType("text", "cu"), IconKeys.FileTypes.cuda)
  registerMediaTypeIcon(MediaType("text", "d"), IconKeys.FileTypes.d)
  registerMediaTypeIcon(MediaType("text", "flow"), IconKeys.FileTypes.javascript)
  registerMediaTypeIcon(MediaType("text", "fsharp"), IconKeys.FileTypes.fSharp)
  registerMediaTypeIcon(MediaType("text", "go"), IconKeys.FileTypes.go)
  registerMediaTypeIcon(MediaType("text", "gomod"), IconKeys.FileTypes.text)
  registerMediaTypeIcon(MediaType("text", "groovy"), IconKeys.FileTypes.groovy)
  registerMediaTypeIcon(MediaType("text", "html"), IconKeys.FileTypes.html)
  registerMediaTypeIcon(MediaType("text", "java"), IconKeys.FileTypes.java)
  registerMediaTypeIcon(MediaType("text", "javascript"), IconKeys.FileTypes.javascript)
  registerMediaTypeIcon(MediaType("text", "json"), IconKeys.FileTypes.json)
  registerMediaTypeIcon(MediaType("text", "jsx"), IconKeys.FileTypes.react)
  registerMediaTypeIcon(MediaType("text", "kotlin"), IconKeys.FileTypes.kotlin)
  registerMediaTypeIcon(MediaType("text", "kotlin_builtins"), IconKeys.FileTypes.kotlin)
  registerMediaTypeIcon(MediaType("text", "kotlin_module"), IconKeys.FileTypes.kotlin)
  registerMediaTypeIcon(MediaType("text", "kts"), IconKeys.FileTypes.kotlin)
  registerMediaTypeIcon(MediaType("text", "less"), IconKeys.FileTypes.less)
  registerMediaTypeIcon(MediaType("text", "log"), IconKeys.FileTypes.text)
  registerMediaTypeIcon(MediaType("text", "php"), IconKeys.FileTypes.php)
  registerMediaTypeIcon(MediaType("text", "plain"), IconKeys.FileTypes.text)
  registerMediaTypeIcon(MediaType("text", "python"), IconKeys.FileTypes.python)
  registerMediaTypeIcon(MediaType("text", "PytnonStub"), IconKeys.FileTypes.python)
  registerMediaTypeIcon(MediaType("text", "rust"), IconKeys.FileTypes.rust)
  registerMediaTypeIcon(MediaType("text", "sass"), IconKeys.FileTypes.sass)
  registerMediaTypeIcon(MediaType("text", "scss"), IconKeys.FileTypes.sass)
  registerMediaTypeIcon(MediaType("text", "shell"), IconKeys.FileTypes.shell)
  registerMediaTypeIcon(MediaType("text", "svelte"), IconKeys.FileTypes.svelte)
  registerMediaTypeIcon(MediaType("text", "swift"), IconKeys.FileTypes.swift)
  registerMediaTypeIcon(MediaType("text", "ts"), IconKeys.FileTypes.typescript)
  registerMediaTypeIcon(MediaType("text", "tsx"), IconKeys.FileTypes.react)
  registerMediaTypeIcon(MediaType("text", "vue"), IconKeys.FileTypes.vue)
  registerMediaTypeIcon(MediaType("text", "x-markdown"), IconKeys.FileTypes.markdown)
  registerMediaTypeIcon(MediaType("text", "xaml", "xml"), IconKeys.FileTypes.xml)
  registerMediaTypeIcon(MediaType("text", "yaml"), IconKeys.FileTypes.yml)
  registerMediaTypeIcon(MediaType("text", "gitignore"), IconKeys.FileTypes.gitignore)
  registerMediaTypeIcon(MediaType("text", "gitattributes"), IconKeys.FileTypes.gitignore)
  registerMediaTypeIcon(MediaType("text", "makefile"), IconKeys.FileTypes.makefile)
  registerMediaTypeIcon(MediaType("text", "editorconfig"), IconKeys.FileTypes.config)
  registerMediaTypeIcon(MediaType("text", "license"), IconKeys.FileTypes.license)
  // the workspace's matchers give docker-compose.yml and .yaml this type (DefaultFileNameMatchers)
  registerMediaTypeIcon(MediaType("text", "docker-compose", "yaml"), IconKeys.FileTypes.dockerCompose)
  // These use "yml" as the third argument where the docker-compose line above uses "yaml". Both
  // still land on the dockerCompose key, so compose files of either spelling get the same icon.
  registerMediaTypeIcon(MediaType("text", "compose-yaml", "yml"), IconKeys.FileTypes.dockerCompose)
  registerMediaTypeIcon(MediaType("text", "docker-compose-override", "yml"), IconKeys.FileTypes.dockerCompose)
  registerMediaTypeIcon(MediaType("text", "dockerignore", "yml"), IconKeys.FileTypes.dockerIgnore)
  // The two gradle registrations differ only in the third argument, groovy or kts. Both point at
  // the gradle icon, so a gradle media type with either suffix matches.
  registerMediaTypeIcon(MediaType("text", "gradle", "groovy"), IconKeys.FileTypes.gradle)
  registerMediaTypeIcon(MediaType("text", "gradle", "kts"), IconKeys.FileTypes.gradle)
  registerMediaTypeIcon(MediaType("text", "asm"), IconKeys.FileTypes.asm)
  registerMediaTypeIcon(MediaType("text", "csv"), IconKeys.FileTypes.csv)
  registerMediaTypeIcon(MediaType("text", "dart"), IconKeys.FileTypes.dart)
  registerMediaTypeIcon(MediaType("text", "ex"), IconKeys.FileTypes.elixir)
  registerMediaTypeIcon(MediaType("text", "exs"), IconKeys.FileTypes.elixir)
  registerMediaTypeIcon(MediaType("text", "elixir"), IconKeys.FileTypes.elixir)
  registerMediaTypeIcon(MediaType("text", "embedded elixir"), IconKeys.FileTypes.elixir)
  registerMediaTypeIcon(MediaType("text", "elm"), IconKeys.FileTypes.elm)
  registerMediaTypeIcon(MediaType("text", "haml"), IconKeys.FileTypes.haml)
  registerMediaTypeIcon(MediaType("text", "haskell"), IconKeys.FileTypes.haskell)
  registerMediaTypeIcon(MediaType("text", "jl"), IconKeys.FileTypes.julia)
  registerMediaTypeIcon(MediaType("text", "lua"), IconKeys.FileTypes.lua)
  registerMediaTypeIcon(MediaType("text", "pom"), IconKeys.FileTypes.maven)
  registerMediaTypeIcon(MediaType("text", "pl"), IconKeys.FileTypes.perl)
  registerMediaTypeIcon(MediaType("application", "psd"), IconKeys.FileTypes.photoshop)
  registerMediaTypeIcon(MediaType("application", "ai"), IconKeys.FileTypes.illustrator)
  registerMediaTypeIcon(MediaType("application", "pdf"), IconKeys.FileTypes.pdf)
  registerMediaTypeIcon(MediaType("application", "zip"), IconKeys.FileTypes.zip)
  registerMediaTypeIcon(MediaType("application", "jar"), IconKeys.FileTypes.zip)
  registerMediaTypeIcon(MediaType("text", "ps1"), IconKeys.FileTypes.powershell)
  registerMediaTypeIcon(MediaType("text", "r"), IconKeys.FileTypes.r)
  registerMediaTypeIcon(MediaType("text", "sbt", "scala"), IconKeys.FileTypes.sbt)
  registerMediaTypeIcon(MediaType("text", "scala"), IconKeys.FileTypes.scala)
  registerMediaTypeIcon(MediaType("text", "swift"), IconKeys.FileTypes.swift)
  registerMediaTypeIcon(MediaType("text", "wasm"), IconKeys.FileTypes.wasm)
  registerMediaTypeIcon(MediaType("text", "clj"), IconKeys.FileTypes.clojure)
  registerMediaTypeIcon(MediaType("text", "rb"), IconKeys.FileTypes.ruby)
  registerMediaTypeIcon(MediaType("text", "ruby"), IconKeys.FileTypes.ruby)
  registerMediaTypeIcon(MediaType("text", "ocaml"), IconKeys.FileTypes.ocaml)
  registerMediaTypeIcon(MediaType("text", "re"), IconKeys.FileTypes.reasonml)
  registerMediaTypeIcon(MediaType("text", "rust"), IconKeys.FileTypes.rust)
  registerMediaTypeIcon(MediaType("image", "svg", "xml"), IconKeys.FileTypes.image)
  registerMediaTypeIcon(MediaType("text", "ini"), IconKeys.FileTypes.config)
  registerMediaTypeIcon(MediaType("text", "properties"), IconKeys.FileTypes.config)
  registerMediaTypeIcon(MediaType("text", "bibtex"), IconKeys.FileTypes.tex)
  registerMediaTypeIcon(MediaType("text", "c"), IconKeys.FileTypes.c)
  registerMediaTypeIcon(MediaType("text", "cmake"), IconKeys.FileTypes.cmake)
  registerMediaTypeIcon(MediaType("text", "x-cmake"), IconKeys.FileTypes.cmake)
  registerMediaTypeIcon(MediaType("text", "cmake-cache"), IconKeys.FileTypes.cmake)
  registerMediaTypeIcon(MediaType("text", "julia"), IconKeys.FileTypes.julia)
  registerMediaTypeIcon(MediaType("text", "latex"), IconKeys.FileTypes.tex)
  registerMediaTypeIcon(MediaType("text", "perl"), IconKeys.FileTypes.perl)
  registerMediaTypeIcon(MediaType("text", "perl6"), IconKeys.FileTypes.perl)
  registerMediaTypeIcon(MediaType("text", "pug"), IconKeys.FileTypes.pug)
  registerMediaTypeIcon(MediaType("text", "tex"), IconKeys.FileTypes.tex)
  registerMediaTypeIcon(MediaType("text", "coffeescript"), IconKeys.FileTypes.coffeescript)
  registerMediaTypeIcon(MediaType("text", "terraform"), IconKeys.FileTypes.terraform)
  registerMediaTypeIcon(MediaType("text", "terraform-vars"), IconKeys.FileTypes.terraform)
  registerMediaTypeIcon(MediaType("text", "hcl"), IconKeys.FileTypes.hashicorp)
  registerMediaTypeIcon(MediaType("text", "dockerfile"), IconKeys.FileTypes.docker)
  registerMediaTypeIcon(MediaType("text", "json-with-comments"), IconKeys.FileTypes.json)
  registerMediaTypeIcon(MediaType("text", "json lines"), IconKeys.FileTypes.json)
  registerMediaTypeIcon(MediaType("text", "sql"), IconKeys.FileTypes.database)
  registerMediaTypeIcon(MediaType("text", "asp"), IconKeys.FileTypes.asp)
  registerMediaTypeIcon(MediaType("text", "bat"), IconKeys.FileTypes.batch)
  registerMediaTypeIcon(MediaType("text", "bicep"), IconKeys.FileTypes.bicep)
  registerMediaTypeIcon(MediaType("text", "bicep parameters"), IconKeys.FileTypes.bicep)
  registerMediaTypeIcon(MediaType("text", "commit"), IconKeys.FileTypes.git)
  registerMediaTypeIcon(MediaType("text", "rebase"), IconKeys.FileTypes.git)
  registerMediaTypeIcon(MediaType("text", "cuda"), IconKeys.FileTypes.cuda)
  registerMediaTypeIcon(MediaType("text", "diff"), IconKeys.FileTypes.diff)
  registerMediaTypeIcon(MediaType("text", "handlebars"), IconKeys.FileTypes.handlebars)
  registerMediaTypeIcon(MediaType("text", "erl"), IconKeys.FileTypes.erlang)
  registerMediaTypeIcon(MediaType("text", "hrl"), IconKeys.FileTypes.erlang)
  registerMediaTypeIcon(MediaType("text", "jsp"), IconKeys.FileTypes.jsp)
  registerMediaTypeIcon(MediaType("text", "mdx"), IconKeys.FileTypes.mdx)
  registerMediaTypeIcon(MediaType("text", "objc"), IconKeys.FileTypes.objectiveC)
  registerMediaTypeIcon(MediaType("text", "objcpp"), IconKeys.FileTypes.objectiveCpp)
  registerMediaTypeIcon(MediaType("text", "razor"), IconKeys.FileTypes.razor)
  registerMediaTypeIcon(MediaType("text", "toml"), IconKeys.FileTypes.toml)
  registerMediaTypeIcon(MediaType("text", "twig"), IconKeys.FileTypes.twig)
  registerMediaTypeIcon(MediaType("text", "vim"), IconKeys.FileTypes.vim)
  registerMediaTypeIcon(MediaType("text", "vimrc"), IconKeys.FileTypes.vim)
  registerMediaTypeIcon(MediaType("text", "viml"), IconKeys.FileTypes.vim)

  // Each extension string becomes the subtype under type "font", which gives six registrations
  // that all point at the font key. Supporting a new font format only needs its string added to
  // this list.
  listOf("otf", "ttf", "eot", "woff", "woff2", "ufo").forEach { extension ->
    registerMediaTypeIcon(MediaType("font", extension), IconKeys.FileTypes.font)
  }

  // Same pattern as the fonts: fifteen subtypes under "image" all map to the image key. SVG is not
  // in this list; it is registered separately above with the three-argument form ("image", "svg",
  // "xml").
  listOf("jpg", "jpeg", "webp", "apng", "avif", "jfif", "pjpeg", "pjp", "png", "bmp", "ico", "cur", "tif", "tiff", "gif").forEach { extension ->
    registerMediaTypeIcon(MediaType("image", extension), IconKeys.FileTypes.image)
  }

  // Nine subtypes under "video", from webm to m4v, all map to the video key.
  listOf("webm", "avi", "mov", "qt", "mpg", "mpeg", "m4p", "mp4", "m4v").forEach { extension ->
    registerMediaTypeIcon(MediaType("video", extension), IconKeys.FileTypes.video)
  }

  // For audio only the "basic" subtype is registered, so any other audio subtype gets an icon only
  // if another registration covers it.
  registerMediaTypeIcon(MediaType("audio", "basic"), IconKeys.FileTypes.audio)
}

/**
 * Because this when is used as an expression and has no else branch, it compiles only while these
 * two cases cover every Place. A new Place subtype therefore must be handled here. A lazy
 * location's own icon is converted with icon(), and a null result falls back to the text key.
 */
fun fileIcon(place: Place): ThemeKey<String> = when (place) {
  is Place.FileDescriptor -> fileIcon(place.fileDescriptor)
  is Place.LazyLocation -> icon(place.lazyLocation.icon) ?: IconKeys.FileTypes.text
}

/**
 * A Document descriptor tries three things in order. First the document it looks up, then its
 * fallbackFileAddress, then the text key. So a descriptor whose document can't be found still gets
 * a name-based icon as long as it carries a fallback address.
 */
fun fileIcon(fileDescriptor: FileDescriptor): ThemeKey<String> = when (fileDescriptor) {
  is FileDescriptor.Address -> fileIcon(fileDescriptor.fileAddress)
  is FileDescriptor.Document -> {
    fileDescriptor.lookupDocument()?.let { document ->
      fileIcon(document)
    } ?: fileDescriptor.fallbackFileAddress?.let { fileAddress ->
      fileIcon(fileAddress)
    } ?: IconKeys.FileTypes.text
  }
}

/**
 * Mirrors the FileDescriptor overload branch for branch: document lookup, then
 * fallbackFileAddress, then text. If the resolution order changes in one, change it in the other
 * to keep icons consistent between navigation and descriptors.
 */
fun fileIcon(navigationLocation: NavigationLocation): ThemeKey<String> = when (navigationLocation) {
  is NavigationLocation.File -> fileIcon(navigationLocation.fileAddress)
  is NavigationLocation.Document -> {
    navigationLocation.lookupDocument()?.let { document ->
      fileIcon(document)
    } ?: navigationLocation.fallbackFileAddress?.let { fileAddress ->
      fileIcon(fileAddress)
    } ?: IconKeys.FileTypes.text
  }
}

/**
 * Prefers a stored document over the bare address. A file entity that exists and has a document
 * defers to fileIcon(document), so the document's media type can override what the name alone
 * suggests.
 */
fun fileIcon(fileAddress: FileAddress): ThemeKey<String> {
  // Looks up the DocumentFileEntity whose fileAddressAttr equals this address. The result is null
  // when no such entity exists, and that case goes straight to name and path detection below.
  val file = DocumentFileEntity.fileAddressAttr.entity(fileAddress)
  if (file != null) {
    val document = file.document
    if (document != null) {
      return fileIcon(document)
    }
  }
  // This is reached when there is no file entity or it has no document. The path is joined with
  // joinToString's default ", " separator, so segments src and Main.kt arrive as "src, Main.kt".
  // detectMediaType receives that string as filePath.
  return fileIcon(
    fileName = fileAddress.name,
    filePath = fileAddress.path.joinToString()
  )
}

/**
 * Takes the first icon of the document's media type. Any of these cases drops through to
 * detection: the media type is null, icons() returns null, or the icon list is empty.
 */
fun fileIcon(document: DocumentEntity): ThemeKey<String> {
  // The let with a non-local return exits fileIcon as soon as an icon is found. Only a missing
  // icon reaches the detection call.
  document.mediaType?.icons()?.firstOrNull()?.let { return it }
  // Both arguments become null when the document has no locationFileAddress. Detection then runs
  // with nothing to match and, unless it still yields a type with an icon, the result is the text
  // key.
  return fileIcon(
    fileName = document.locationFileAddress?.name,
    filePath = document.locationFileAddress?.path?.joinToString()
  )
}

/**
 * Each detected media type is tried in turn. A type whose icons() is null or empty is skipped, not
 * treated as a failure. For example, with candidates [A with no icons, B with icons [x, y]] the
 * result is x. If no candidate has an icon, including when detection returns nothing, the text key
 * is returned.
 */
fun fileIcon(fileName: String?, filePath: String?): ThemeKey<String> {
  // The highest-ranked detected media type that has an icon wins.
  return detectMediaType(fileName, filePath)
    .firstNotNullOfOrNull { mediaType -> mediaType.icons()?.firstOrNull() } ?: IconKeys.FileTypes.text
}

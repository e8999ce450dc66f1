/*
 * Teaches the workspace which media type to assign to a file, judged by its exact name, its
 * extension or its name without the extension. The object is a function value taking a
 * SharedChangeScope, and each invocation makes one registerMediaTypeFileMatchers call per group.
 * Each call pairs one or more FileNameMatcher values with a single MediaType. Every registration
 * passes priority 100, so the priority value alone never ranks one default over another. The
 * object holds no state of its own; all results live in the scope it is given.
 */
package fleet.workspace.fs

import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.common.language.registerMediaTypeFileMatchers
import fleet.kernel.SharedChangeScope

// Registers the default media types for well-known file names and extensions.
internal object DefaultFileNameMatchersFileNameMatchersExtClosure : (SharedChangeScope) -> Unit {
  /**
   * Runs every registration in sequence and returns nothing. Because nothing is remembered between
   * invocations, a second call on the same scope issues the whole set again.
   */
  override fun invoke(shared: SharedChangeScope) {
    // Extension matchers take the suffix without its leading dot, so this entry targets names
    // ending in .amper.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("amper"),
      mediaType = MediaType("text", "amper-lang"),
      priority = 100
    )

    // module.yaml is matched by its whole name, but its .yaml tail is also registered with the
    // yaml group further down at the same priority 100.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("module.yaml"),
      mediaType = MediaType("text", "amper-module"),
      priority = 100
    )

    // Unlike module.yaml above, this is an Extension matcher whose value contains a dot. The same
    // holds for nuget.cache, gradle.kts and dotsettings.user.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("module-template.yaml"),
      mediaType = MediaType("text", "amper-template"),
      priority = 100
    )

    // h also appears in the C++ group below, at the same priority, under a different media type.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("c"),
      FileNameMatcher.Extension("h"),
      mediaType = MediaType("text", "c"),
      priority = 100
    )

    // Alongside C++ suffixes, this group also holds m and mm, and it repeats h from the C group
    // above.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("cc"),
      FileNameMatcher.Extension("cpp"),
      FileNameMatcher.Extension("cxx"),
      FileNameMatcher.Extension("m"),
      FileNameMatcher.Extension("mm"),
      FileNameMatcher.Extension("h"),
      FileNameMatcher.Extension("hpp"),
      FileNameMatcher.Extension("hxx"),
      mediaType = MediaType("text", "cpp"),
      priority = 100
    )

    // Both the source and header suffixes share one subtype, cu.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("cu"),
      FileNameMatcher.Extension("cuh"),
      mediaType = MediaType("text", "cu"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("css"),
      mediaType = MediaType("text", "css"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("scss"),
      mediaType = MediaType("text", "scss"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("sass"),
      mediaType = MediaType("text", "sass"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("less"),
      mediaType = MediaType("text", "less"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("d"),
      mediaType = MediaType("text", "d"),
      priority = 100
    )

    // The subtype is spelled out as csharp instead of reusing the extension cs.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("cs"),
      mediaType = MediaType("text", "csharp"),
      priority = 100
    )

    // A dotted suffix is given the JSON media type here, not a type of its own.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("nuget.cache"),
      mediaType = MediaType("text", "json"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("go"),
      FileNameMatcher.Extension("go2"),
      mediaType = MediaType("text", "go"),
      priority = 100
    )

    // Matched by exact name and typed as TOML, even though the name ends in .lock.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Gopkg.lock"),
      mediaType = MediaType("text", "toml"),
      priority = 100
    )

    // Two exact names share one subtype, so both files are typed identically.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("go.mod"),
      FileNameMatcher.Name("go.work"),
      mediaType = MediaType("text", "gomod"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("groovy"),
      mediaType = MediaType("text", "groovy"),
      priority = 100
    )

    // Compiled class files receive the same text/java type as sources.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("java"),
      FileNameMatcher.Extension("class"),
      mediaType = MediaType("text", "java"),
      priority = 100
    )

    // Four suffixes collapse to one javascript subtype. jsx and the TypeScript suffixes are kept
    // in their own calls below.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("js"),
      FileNameMatcher.Extension("cjs"),
      FileNameMatcher.Extension("mjs"),
      FileNameMatcher.Extension("es6"),
      mediaType = MediaType("text", "javascript"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      mediaType = MediaType("text", "flow"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("jsx"),
      mediaType = MediaType("text", "jsx"),
      priority = 100
    )

    // All four TypeScript suffixes map to subtype ts, while tsx gets its own entry next.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("ts"),
      FileNameMatcher.Extension("ats"),
      FileNameMatcher.Extension("cts"),
      FileNameMatcher.Extension("mts"),
      mediaType = MediaType("text", "ts"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("tsx"),
      mediaType = MediaType("text", "tsx"),
      priority = 100
    )

    // The vararg takes Extension and Name matchers mixed in one call. Dotfiles like .prettierrc
    // are matched by whole name because they have no stem before the dot.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("json"),
      FileNameMatcher.Extension("har"),
      FileNameMatcher.Name(".prettierrc"),
      FileNameMatcher.Name(".swift-format"),
      mediaType = MediaType("text", "json"),
      priority = 100
    )

    // This is one of the few entries using the application top-level type instead of text.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("json5"),
      mediaType = MediaType("application", "json5"),
      priority = 100
    )

    // kt and knm share the kotlin subtype, while script files get kts below.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("kt"),
      FileNameMatcher.Extension("knm"),
      mediaType = MediaType("text", "kotlin"),
      priority = 100
    )

    // The suffix kts is also the tail of gradle.kts, which is registered separately further down
    // with a different media type.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("kts"),
      mediaType = MediaType("text", "kts"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("kotlin_module"),
      mediaType = MediaType("text", "kotlin_module"),
      priority = 100
    )

    // Two suffixes share one subtype named after the first of them.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("kotlin_builtins"),
      FileNameMatcher.Extension("kotlin_metadata"),
      mediaType = MediaType("text", "kotlin_builtins"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("swift"),
      mediaType = MediaType("text", "swift"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name(".swift-format"),
      mediaType = MediaType("text", "json"),
      priority = 100
    )

    // The PHP group includes the generic-looking suffixes inc and module.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("php"),
      FileNameMatcher.Extension("php5"),
      FileNameMatcher.Extension("php4"),
      FileNameMatcher.Extension("phtml"),
      FileNameMatcher.Extension("inc"),
      FileNameMatcher.Extension("hphp"),
      FileNameMatcher.Extension("module"),
      FileNameMatcher.Extension("ctp"),
      mediaType = MediaType("text", "php"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("py"),
      FileNameMatcher.Extension("pyw"),
      mediaType = MediaType("text", "python"),
      priority = 100
    )

    // The subtype keeps its capital letters exactly as written, unlike most subtypes in this
    // method.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("pyi"),
      mediaType = MediaType("text", "PythonStub"),
      priority = 100
    )

    // Pipfile.lock is typed as JSON, while Pipfile itself is typed as TOML in the next call.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Pipfile.lock"),
      mediaType = MediaType("text", "json"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Pipfile"),
      FileNameMatcher.Name("poetry.lock"),
      mediaType = MediaType("text", "toml"),
      priority = 100
    )

    // Only this exact file name is covered. No txt extension is registered anywhere in this
    // method.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("requirements.txt"),
      mediaType = MediaType("text", "Requirements"),
      priority = 100
    )

    // These names are matched whole. A plain Cargo.toml would instead reach TOML through the toml
    // extension registered below.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Cargo.lock"),
      FileNameMatcher.Name("Cargo.toml.orig"),
      mediaType = MediaType("text", "toml"),
      priority = 100
    )

    // The same text/shell type is given to the gradlew name later on.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("sh"),
      FileNameMatcher.Extension("bash"),
      FileNameMatcher.Extension("zsh"),
      mediaType = MediaType("text", "shell"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("svelte"),
      mediaType = MediaType("text", "svelte"),
      priority = 100
    )

    // This is the generic toml suffix that the exact-name TOML entries above sit beside.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("toml"),
      mediaType = MediaType("text", "toml"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("vue"),
      mediaType = MediaType("text", "vue"),
      priority = 100
    )

    // Six suffixes, including the server-side include forms and xhtml, all map to text/html.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("html"),
      FileNameMatcher.Extension("htm"),
      FileNameMatcher.Extension("sht"),
      FileNameMatcher.Extension("shtm"),
      FileNameMatcher.Extension("shtml"),
      FileNameMatcher.Extension("xhtml"),
      mediaType = MediaType("text", "html"),
      priority = 100
    )

    // This one call covers generic XML suffixes plus many build and project file suffixes, all
    // typed as text/xml. pom is not among them and gets its own subtype further down.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("xml"),
      FileNameMatcher.Extension("ant"),
      FileNameMatcher.Extension("fxml"),
      FileNameMatcher.Extension("jhm"),
      FileNameMatcher.Extension("jnlp"),
      FileNameMatcher.Extension("jrxml"),
      FileNameMatcher.Extension("rng"),
      FileNameMatcher.Extension("tld"),
      FileNameMatcher.Extension("wsdl"),
      FileNameMatcher.Extension("xsd"),
      FileNameMatcher.Extension("xsl"),
      FileNameMatcher.Extension("xslt"),
      FileNameMatcher.Extension("xul"),
      FileNameMatcher.Extension("plist"),
      FileNameMatcher.Extension("dotsettings"),
      FileNameMatcher.Extension("fsproj"),
      FileNameMatcher.Extension("csproj"),
      FileNameMatcher.Extension("vbproj"),
      FileNameMatcher.Extension("vcxproj"),
      FileNameMatcher.Extension("njsproj"),
      FileNameMatcher.Extension("shproj"),
      FileNameMatcher.Extension("msbuildproj"),
      FileNameMatcher.Extension("esproj"),
      FileNameMatcher.Extension("dbproj"),
      FileNameMatcher.Extension("pyproj"),
      FileNameMatcher.Extension("rbproj"),
      FileNameMatcher.Extension("wixproj"),
      FileNameMatcher.Extension("vdproj"),
      FileNameMatcher.Extension("isproj"),
      FileNameMatcher.Extension("pssproj"),
      FileNameMatcher.Extension("modelproj"),
      FileNameMatcher.Extension("props"),
      FileNameMatcher.Extension("targets"),
      FileNameMatcher.Extension("nuspec"),
      FileNameMatcher.Extension("dotsettings.user"),
      mediaType = MediaType("text", "xml"),
      priority = 100
    )

    // The third MediaType argument here, xml, names a subtype that is registered elsewhere in this
    // method. The same pattern holds for svg, docker-compose, gradle, sbt, editorconfig and
    // LICENSE.md.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("xaml"),
      mediaType = MediaType("application", "xaml", "xml"),
      priority = 100
    )

    // .clang-format is matched by exact name and treated as YAML, alongside the two yaml suffixes.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("yaml"),
      FileNameMatcher.Extension("yml"),
      FileNameMatcher.Name(".clang-format"),
      mediaType = MediaType("text", "yaml"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("log"),
      mediaType = MediaType("text", "log"),
      priority = 100
    )

    // Markdown uses the x-markdown subtype, which LICENSE.md below repeats as its third argument.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("md"),
      mediaType = MediaType("text", "x-markdown"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name(".gitignore"),
      mediaType = MediaType("text", "gitignore"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name(".gitattributes"),
      mediaType = MediaType("text", "gitattributes"),
      priority = 100
    )

    // The whole name must be Makefile. No make-related extension is registered here.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Makefile"),
      mediaType = MediaType("text", "makefile"),
      priority = 100
    )

    // The third argument, properties, matches the subtype of the properties type built near the
    // end of this method.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name(".editorconfig"),
      mediaType = MediaType("text", "editorconfig", "properties"),
      priority = 100
    )

    // Only the bare name LICENSE matches here. LICENSE.md gets its own entry in the next call.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("LICENSE"),
      mediaType = MediaType("text", "license"),
      priority = 100
    )

    // The name is matched whole, while the md suffix alone still maps to plain Markdown above.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("LICENSE.md"),
      mediaType = MediaType("text", "license", "x-markdown"),
      priority = 100
    )

    // Both yml and yaml spellings are listed by exact name. Their suffixes alone would otherwise
    // fall to the yaml group.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("docker-compose.yml"),
      FileNameMatcher.Name("docker-compose.yaml"),
      mediaType = MediaType("text", "docker-compose", "yaml"),
      priority = 100
    )

    // Override files get a separate subtype from the base compose files, though they share the
    // yaml third argument.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("docker-compose.override.yml"),
      FileNameMatcher.Name("docker-compose.override.yaml"),
      mediaType = MediaType("text", "docker-compose-ignore", "yaml"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name(".dockerignore"),
      mediaType = MediaType("text", "dockerignore"),
      priority = 100
    )

    // The first matcher takes the bare name. The second compares the name with its extension
    // removed, so a name whose stem is Dockerfile also reaches text/dockerfile.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("Dockerfile"),
      FileNameMatcher.NameWithoutExtension("Dockerfile"),
      mediaType = MediaType("text", "dockerfile"),
      priority = 100
    )

    // The extensionless wrapper script is typed as shell, the same as the sh, bash and zsh
    // suffixes.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("gradlew"),
      mediaType = MediaType("text", "shell"),
      priority = 100
    )

    // The subtype gradle is shared with the gradle.kts entry below. Only the third argument,
    // groovy or kts, differs between them.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("gradle"),
      mediaType = MediaType("text", "gradle", "groovy"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("gradle.kts"),
      mediaType = MediaType("text", "gradle", "kts"),
      priority = 100
    )

    // Upper- and lower-case s are listed as separate matchers next to asm.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("s"),
      FileNameMatcher.Extension("S"),
      FileNameMatcher.Extension("asm"),
      mediaType = MediaType("text", "asm"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("csv"),
      mediaType = MediaType("text", "csv"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("dart"),
      mediaType = MediaType("text", "dart"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("erl"),
      mediaType = MediaType("text", "erl"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("ex"),
      mediaType = MediaType("text", "ex"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("exs"),
      mediaType = MediaType("text", "exs"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("elm"),
      mediaType = MediaType("text", "elm"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("haml"),
      mediaType = MediaType("text", "haml"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("hs"),
      FileNameMatcher.Extension("lhs"),
      mediaType = MediaType("text", "haskell"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("jl"),
      mediaType = MediaType("text", "jl"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("lua"),
      mediaType = MediaType("text", "lua"),
      priority = 100
    )

    // pom gets its own subtype here instead of being added to the XML group.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("pom"),
      mediaType = MediaType("text", "pom"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("pl"),
      mediaType = MediaType("text", "pl"),
      priority = 100
    )

    // From here through jar, the entries use the application top-level type for binary formats.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("ai"),
      FileNameMatcher.Extension("ait"),
      mediaType = MediaType("application", "ai"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("pdf"),
      mediaType = MediaType("application", "pdf"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("psd"),
      mediaType = MediaType("application", "psd"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("zip"),
      mediaType = MediaType("application", "zip"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("jar"),
      mediaType = MediaType("application", "jar"),
      priority = 100
    )

    // An array of extension strings is mapped to matchers, then turned back into an array and
    // spread with *, because the vararg parameter needs an array, not a List.
    shared.registerMediaTypeFileMatchers(
      *arrayOf("ps1", "ps1xml", "psc1", "psd1", "psm1", "pssc", "psrc", "cdxml").map {
        FileNameMatcher.Extension(it)
      }.toTypedArray(),
      mediaType = MediaType("text", "ps1"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("r"),
      mediaType = MediaType("text", "r"),
      priority = 100
    )

    // re and rei share the subtype re.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("re"),
      FileNameMatcher.Extension("rei"),
      mediaType = MediaType("text", "re"),
      priority = 100
    )

    // sbt carries scala as its third argument, and scala is also the subtype registered in the
    // next call.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("sbt"),
      mediaType = MediaType("text", "sbt", "scala"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("scala"),
      FileNameMatcher.Extension("sc"),
      mediaType = MediaType("text", "scala"),
      priority = 100
    )

    // Both the binary and text WebAssembly suffixes share the wasm subtype under text.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("wasm"),
      FileNameMatcher.Extension("wat"),
      mediaType = MediaType("text", "wasm"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("clj"),
      mediaType = MediaType("text", "clj"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("rb"),
      mediaType = MediaType("text", "rb"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("rs"),
      mediaType = MediaType("text", "rust"),
      priority = 100
    )

    // ml and mli share the ocaml subtype.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("ml"),
      FileNameMatcher.Extension("mli"),
      mediaType = MediaType("text", "ocaml"),
      priority = 100
    )

    // Three vim-related suffixes, including vimrc, share one subtype.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("vim"),
      FileNameMatcher.Extension("viml"),
      FileNameMatcher.Extension("vimrc"),
      mediaType = MediaType("text", "vim"),
      priority = 100
    )

    // This call pairs a suffix with an exact name. CMakeLists.txt is matched whole because the txt
    // suffix itself has no default here.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("cmake"),
      FileNameMatcher.Name("CMakeLists.txt"),
      mediaType = MediaType("text", "cmake"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("cmake-cache"),
      FileNameMatcher.Extension("cmake-cache"),
      mediaType = MediaType("text", "cmake-cache"),
      priority = 100
    )

    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("bicep"),
      mediaType = MediaType("text", "bicep"),
      priority = 100
    )

    // The subtype contains a space and is passed exactly as written.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("bicepparam"),
      mediaType = MediaType("text", "bicep parameters"),
      priority = 100
    )

    // svg is given the image top-level type with xml as the third argument.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Extension("svg"),
      mediaType = MediaType("image", "svg", "xml"),
      priority = 100
    )

    // A single MediaType value is built once and reused for the seven extensions below and the
    // exact name config.
    val properties = MediaType("text", "properties")
    // Each extension gets its own registration call instead of one vararg call. Every call passes
    // the same properties value and priority 100.
    listOf("cnf", "cfg", "conf", "config", "cf", "ini", "properties").forEach { ext ->
      shared.registerMediaTypeFileMatchers(
        FileNameMatcher.Extension(ext),
        mediaType = properties,
        priority = 100
      )
    }

    // This matches a file named exactly config. The loop above only covers names ending in
    // .config, such as app.config.
    shared.registerMediaTypeFileMatchers(
      FileNameMatcher.Name("config"),
      mediaType = properties,
      priority = 100
    )

    // The subtype is taken directly from the extension, so woff2 becomes font/woff2 and ufo
    // becomes font/ufo.
    listOf("otf", "ttf", "eot", "woff", "woff2", "ufo").forEach { ext ->
      shared.registerMediaTypeFileMatchers(
        FileNameMatcher.Extension(ext),
        mediaType = MediaType("font", ext),
        priority = 100
      )
    }

    // The subtype again copies the extension, so jpg, jpeg, pjpeg and pjp each get a distinct
    // image subtype, as do tif and tiff.
    listOf("jpg", "jpeg", "webp", "apng", "avif", "jfif", "pjpeg", "pjp", "png", "bmp", "ico", "cur", "tif", "tiff", "gif").forEach { ext ->
      shared.registerMediaTypeFileMatchers(
        FileNameMatcher.Extension(ext),
        mediaType = MediaType("image", ext),
        priority = 100
      )
    }

    // The same copying rule applies under video, so mpg and mpeg become two different subtypes.
    listOf("webm", "avi", "mov", "qt", "mpg", "mpeg", "m4p", "mp4", "m4v").forEach { ext ->
      shared.registerMediaTypeFileMatchers(
        FileNameMatcher.Extension(ext),
        mediaType = MediaType("video", ext),
        priority = 100
      )
    }

    // Unlike the loops above, the extension is not used as the subtype. flac, mp3 and wav all map
    // to the single type audio/basic.
    listOf("flac", "mp3", "wav").forEach { ext ->
      shared.registerMediaTypeFileMatchers(
        FileNameMatcher.Extension(ext),
        mediaType = MediaType("audio", "basic"),
        priority = 100
      )
    }
  }
}

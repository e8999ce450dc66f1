/*
 * Registers on an XmlSchemeBuilder what one element of an MSBuild project file may contain: a
 * completion hook for the element's body, a Condition attribute, and a fixed list of child tag
 * names. Many of those children get their own closure object as a body, so the definitions nest
 * into a tree. The object is itself a plain (XmlSchemeBuilder) -> Unit value, so it can be passed
 * wherever such a function is expected. It keeps no state of its own, so calling it again repeats
 * the same registrations on whichever builder is passed in.
 */
package fleet.plugins.dotnet.frontend.features.proj

/**
 * Declared as an object with no fields, so one instance serves every caller and repeated
 * invocations cannot affect each other through shared state.
 */
internal object MsbuildProjSchemaSchemaClosure1x1x2 : (XmlSchemeBuilder) -> Unit {
    /**
     * Returns nothing; its only effect is the sequence of calls it makes on builder, so whatever
     * it contributes is held by the builder once the call returns.
     */
    override fun invoke(builder: XmlSchemeBuilder) {
        // with makes builder the implicit receiver, so the unqualified attribute and tag calls
        // below resolve against it rather than against this object.
        with(builder) {
            // Qualified with builder explicitly, though builder is already the receiver here. It
            // attaches a separate closure object that drives completion inside this element's
            // body, apart from the tag list that follows.
            builder.tagBodyCompletion(MsbuildProjSchemaSchemaClosure1x1x2x1)
            // Condition is declared by name alone. In MSBuild it holds an expression that decides
            // whether the element takes effect, and no value set is supplied for it here.
            attribute("Condition")
            // Each tag call names a permitted child element. Passing body gives that child its own
            // definition closure, which describes what may appear inside it.
            tag("PackageVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x2)
            tag("Version", body = MsbuildProjSchemaSchemaClosure1x1x2x3)
            tag("OutputType", body = MsbuildProjSchemaSchemaClosure1x1x2x4)
            tag("Title", body = MsbuildProjSchemaSchemaClosure1x1x2x5)
            tag("Authors", body = MsbuildProjSchemaSchemaClosure1x1x2x6)
            tag("Description", body = MsbuildProjSchemaSchemaClosure1x1x2x7)
            tag("Copyright", body = MsbuildProjSchemaSchemaClosure1x1x2x8)
            tag("PackageTags", body = MsbuildProjSchemaSchemaClosure1x1x2x9)
            tag("PackageReleaseNotes", body = MsbuildProjSchemaSchemaClosure1x1x2x10)
            tag("PackageProjectUrl", body = MsbuildProjSchemaSchemaClosure1x1x2x11)
            tag("PackageIconUrl", body = MsbuildProjSchemaSchemaClosure1x1x2x12)
            tag("PackageLicenseUrl", body = MsbuildProjSchemaSchemaClosure1x1x2x13)
            tag("RepositoryUrl", body = MsbuildProjSchemaSchemaClosure1x1x2x14)
            tag("IsPackable", body = MsbuildProjSchemaSchemaClosure1x1x2x15)
            tag("AssemblyVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x16)
            tag("FileVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x17)
            tag("PackageId", body = MsbuildProjSchemaSchemaClosure1x1x2x18)
            // MSBuild reads TargetFramework as one framework moniker and TargetFrameworks as a
            // semicolon-separated list for multi-targeting. Both are offered here as distinct
            // children, each with its own body.
            tag("TargetFramework", body = MsbuildProjSchemaSchemaClosure1x1x2x19)
            tag("TargetFrameworks", body = MsbuildProjSchemaSchemaClosure1x1x2x20)
            tag("LangVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x21)
            tag("AssemblyName", body = MsbuildProjSchemaSchemaClosure1x1x2x22)
            tag("RootNamespace", body = MsbuildProjSchemaSchemaClosure1x1x2x23)
            tag("ProcessorArchitecture", body = MsbuildProjSchemaSchemaClosure1x1x2x24)
            tag("GeneratePackageOnBuild", body = MsbuildProjSchemaSchemaClosure1x1x2x25)
            tag("GenerateRuntimeConfigurationFiles", body = MsbuildProjSchemaSchemaClosure1x1x2x26)
            tag("GenerateAssemblyInfo", body = MsbuildProjSchemaSchemaClosure1x1x2x27)
            tag("GenerateAssemblyTitleAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x28)
            tag("GenerateAssemblyDescriptionAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x29)
            tag("GenerateAssemblyConfigurationAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x30)
            tag("GenerateAssemblyCompanyAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x31)
            tag("GenerateAssemblyProductAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x32)
            tag("GenerateAssemblyCopyrightAttribute", body = MsbuildProjSchemaSchemaClosure1x1x2x33)
            tag("Nullable", body = MsbuildProjSchemaSchemaClosure1x1x2x34)
            tag("TieredCompilation", body = MsbuildProjSchemaSchemaClosure1x1x2x35)

            // The blank lines only group the calls visually; the builder receives one continuous
            // sequence of calls.
            tag("DebugSymbols", body = MsbuildProjSchemaSchemaClosure1x1x2x36)
            tag("DebugType", body = MsbuildProjSchemaSchemaClosure1x1x2x37)
            tag("Optimize", body = MsbuildProjSchemaSchemaClosure1x1x2x38)
            tag("OutputPath", body = MsbuildProjSchemaSchemaClosure1x1x2x39)
            tag("DefineConstants", body = MsbuildProjSchemaSchemaClosure1x1x2x40)
            tag("ErrorReport", body = MsbuildProjSchemaSchemaClosure1x1x2x41)
            tag("WarningLevel", body = MsbuildProjSchemaSchemaClosure1x1x2x42)
            tag("WarningsNotAsErrors", body = MsbuildProjSchemaSchemaClosure1x1x2x43)
            tag("Configuration", body = MsbuildProjSchemaSchemaClosure1x1x2x44)
            tag("Platform", body = MsbuildProjSchemaSchemaClosure1x1x2x45)

            // Each body object in this list is a separate instance. Changing what one child
            // accepts means editing that child's own closure, not this list.
            tag("SchemaVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x46)
            tag("ProjectGuid", body = MsbuildProjSchemaSchemaClosure1x1x2x47)
            tag("ProjectTypeGuids", body = MsbuildProjSchemaSchemaClosure1x1x2x48)
            tag("AppDesignerFolder", body = MsbuildProjSchemaSchemaClosure1x1x2x49)
            tag("AssemblyName", body = MsbuildProjSchemaSchemaClosure1x1x2x50)
            tag("TargetFrameworkVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x51)
            tag("MvcBuildViews", body = MsbuildProjSchemaSchemaClosure1x1x2x52)
            tag("UseIISExpress", body = MsbuildProjSchemaSchemaClosure1x1x2x53)
            // From here on, many tags are registered without a body argument, so they take
            // whatever default the tag function declares for body instead of a dedicated closure.
            tag("Use64BitIISExpress")
            tag("IISExpressSSLPort")
            tag("IISExpressAnonymousAuthentication")
            tag("IISExpressWindowsAuthentication")
            tag("IISExpressUseClassicPipelineMode")
            tag("IISExpressUseClassicPipelineMode")
            tag("UseGlobalApplicationHostFile")
            tag("NuGetPackageImportStamp")
            tag("VisualStudioVersion", body = MsbuildProjSchemaSchemaClosure1x1x2x54)
            tag("VSToolsPath", body = MsbuildProjSchemaSchemaClosure1x1x2x55)
            tag("AdditionalLibPaths")
            tag("AddModules")
            tag("ApplicationIcon")
            tag("ApplicationManifest")
            tag("AssemblyOriginatorKeyFile")
            tag("AssemblySearchPaths")
            tag("BaseAddress")
            tag("BaseIntermediateOutputPath")
            tag("BaseOutputPath")
            tag("BuildInParallel")
            tag("BuildProjectReferences")
            tag("CleanFile")
            tag("CodePage")
            tag("CompilerResponseFile")
            tag("CscToolPath")
            tag("CustomAfterMicrosoftCommonTargets")
            tag("CustomBeforeMicrosoftCommonTargets")
            // DefineDebug and DefineTrace get bodies while neighbours such as
            // CustomBeforeMicrosoftCommonTargets do not. Whether a tag has a closure is decided
            // tag by tag, not by its position in the list.
            tag("DefineDebug", body = MsbuildProjSchemaSchemaClosure1x1x2x56)
            tag("DefineTrace", body = MsbuildProjSchemaSchemaClosure1x1x2x57)
            tag("Deterministic", body = MsbuildProjSchemaSchemaClosure1x1x2x58)
            tag("DirectoryBuildPropsPath")
            tag("DirectoryBuildTargetsPath")
            tag("DisableFastUpToDateCheck")
            tag("DocumentationFile")
            tag("ExcludeDeploymentUrl", body = MsbuildProjSchemaSchemaClosure1x1x2x59)
            tag("FileAlignment", body = MsbuildProjSchemaSchemaClosure1x1x2x60)
            tag("FrameworkPathOverride")
            tag("GenerateDocumentation", body = MsbuildProjSchemaSchemaClosure1x1x2x61)
            tag("GenerateFullPaths")
            tag("GenerateSerializationAssemblies")
            tag("ImportDirectoryBuildProps", body = MsbuildProjSchemaSchemaClosure1x1x2x62)
            tag("ImportDirectoryBuildTargets", body = MsbuildProjSchemaSchemaClosure1x1x2x63)
            tag("IntermediateOutputPath")
            tag("KeyContainerName")
            tag("KeyOriginatorFile")
            tag("ModuleAssemblyName")
            tag("MSBuildProjectExtensionsPath")
            tag("MSBuildTreatWarningsAsErrors", body = MsbuildProjSchemaSchemaClosure1x1x2x64)
            tag("MSBuildWarningsAsErrors")
            tag("MSBuildWarningsAsMessages")
            tag("NoLogo", body = MsbuildProjSchemaSchemaClosure1x1x2x65)
            tag("NoStdLib", body = MsbuildProjSchemaSchemaClosure1x1x2x66)
            tag("NoVBRuntimeReference", body = MsbuildProjSchemaSchemaClosure1x1x2x67)
            // NoWarn, like the other tags without a body here, contributes only its name to the
            // builder.
            tag("NoWarn")
            tag("NoWin32Manifest", body = MsbuildProjSchemaSchemaClosure1x1x2x68)
            tag("OutDir")
            tag("OverwriteReadOnlyFiles")
            tag("PathMap")
            tag("PdbFile")
            tag("ProduceOnlyReferenceAssembly", body = MsbuildProjSchemaSchemaClosure1x1x2x69)
            tag("ProduceReferenceAssembly")
            tag("SGenToolPath")
            tag("SGenUseProxyTypes")
            tag("SkipInvalidConfigurations")
            tag("StartupObject")
            tag("SubsystemVersion")
            tag("TargetCompactFramework")
            tag("TreatWarningsAsErrors", body = MsbuildProjSchemaSchemaClosure1x1x2x70)
            tag("UseCommonOutputDirectory")
            tag("UseHostCompilerIfAvailable")
            tag("Utf8Output")
            tag("WarningsAsErrors")
            // This is the last child registered. A new child needs another tag call inside the
            // with block so that it runs against the same builder as the rest.
            tag("MetadataToUpdate")
        }
    }
}

package fleet.supervisor.impl.dockui.licensing

// Перевод лицензионного соглашения: язык и имя файла с текстом
internal data class LicenceAgreementTranslation(
    val language: String,
    val fileName: String,
)

/*
 * Reads license data in its LicenseDataSurrogate form and turns it into a list of ProductLicense,
 * first through toLicenseData and then through toLicenses.
 */
package fleet.common.license

import fleet.util.serialization.DataSerializer

object LicenseListSerializer : DataSerializer<List<ProductLicense>, LicenseDataSurrogate>(LicenseDataSurrogate.serializer()) {
    override fun fromData(data: LicenseDataSurrogate): List<ProductLicense> {
        return data.toLicenseData().toLicenses()

    }

    override fun toData(value: List<ProductLicense>): LicenseDataSurrogate {
        error("not implemented")
    }
}

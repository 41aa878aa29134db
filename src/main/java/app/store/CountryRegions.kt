package app.store

/** The region catalog under the name the address form uses. */
typealias CountryRegions = RegionCatalog

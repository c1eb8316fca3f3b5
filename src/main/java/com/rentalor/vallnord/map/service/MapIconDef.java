package com.rentalor.vallnord.map.service;

/**
 * One entry of the map's icon gallery.
 */
public class MapIconDef {
	// ParamUtil.MAP_TYPE_I_* kind of the entry
	public final int type;
	// back office icon type, for HttpUtil.getFluxIconsData
	public final int iconTypeId;
	// caption string shown under the gallery
	public final int libCoverId;
	// gallery image
	public final int iconCoverId;
	// image drawn on the map at each point
	public final int iconMapId;
	// ParamUtil.MAP_ICON_DOMAINE_ID or MAP_ICON_STATION_ID
	public final int mapKind;

	public MapIconDef(int type, int iconTypeId, int libCoverId, int iconCoverId, int iconMapId, int mapKind) {
		this.type = type;
		this.iconTypeId = iconTypeId;
		this.libCoverId = libCoverId;
		this.iconCoverId = iconCoverId;
		this.iconMapId = iconMapId;
		this.mapKind = mapKind;
	}
}

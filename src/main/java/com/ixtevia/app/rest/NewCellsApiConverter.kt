package com.ixtevia.app.rest

object NewCellsApiConverter {

    // Конвертация нового ответа API в старый формат
    fun convertToGetCellsResponse(newApiResponse: NewCellsApiResponse): GetCellsResponse {
        // A null items list yields null rows, not an empty list.
        val convertedRows = newApiResponse.items?.map { item ->
            GetCellsResponse.Row(
                // Используем area как rnc (Radio Network Controller)
                area = item.area?.toString(),

                // Используем power из нового ответа
                averageSignal = item.power,

                // Используем cell из нового ответа
                cell = item.cell,

                created = item.created,
                updated = item.updated,
                id = item.id,
                lat = item.lat,
                lon = item.lon,
                // Конвертируем MCC и MNC из Integer в String
                mcc = item.mcc?.toString(),
                net = item.mnc?.toString(),
                radio = item.type
            )
        }

        // count is copied as reported, so it may differ from the number of converted rows.
        return GetCellsResponse(
            // Используем count из нового ответа
            count = newApiResponse.count,
            rows = convertedRows
        )
    }
}

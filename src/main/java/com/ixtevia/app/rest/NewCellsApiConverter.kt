package com.ixtevia.app.rest

object NewCellsApiConverter {

    // Конвертация нового ответа API в старый формат
    fun convertToGetCellsResponse(newApiResponse: NewCellsApiResponse): GetCellsResponse {
        // A null items list yields null rows, not an empty list.
        val convertedRows = newApiResponse.items?.map { item ->
            GetCellsResponse.Row(
                // Используем area как rnc (Radio Network Controller)
                rnc = item.area?.toString(),

                // Используем power из нового ответа
                power = item.power,

                // Используем cell из нового ответа
                cid = item.cell,

                // Поле freq отсутствует в новом ответе, устанавливаем null
                freq = null,
                created = item.created,
                updated = item.created,
                id = item.id,
                lat = item.lat,
                lon = item.lon,
                // Конвертируем MCC и MNC из Integer в String
                mcc = item.mcc?.toString(),
                mnc = item.mnc?.toString(),

                // Поле pn отсутствует в новом ответе
                pn = null,
                type = item.type,
                deleted = null, // Поле deleted отсутствует
                verifiedActive = null, // Поле verifiedActive отсутствует
                verifiedNotActive = null, // Поле verifiedNotActive отсутствует
                timeToLive = item.updated, // Используем updated как timeToLive
                deleteTime = item.updated  // Используем updated как deleteTime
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

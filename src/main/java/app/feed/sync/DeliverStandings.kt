package app.feed.sync

import com.talterel.gazzetta.Objects.RankGroup

// Passes the list on to the consumer
fun deliverStandings(consumer: ListConsumer, list: List<RankGroup>) {
    // Just forwards the list to the consumer unchanged.
    consumer.accept(list)
}

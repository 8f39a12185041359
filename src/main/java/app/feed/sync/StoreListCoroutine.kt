package app.feed.sync

// Passes the list on to the consumer
fun storeList(consumer: ListConsumer, list: List<Any>) {
    // Just forwards the list to the consumer unchanged.
    consumer.accept(list)
}

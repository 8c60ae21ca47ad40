/* Empty stand-in for the photofilters library's native part: EditerMaker only loads it. */
int native_image_processor_stand_in;

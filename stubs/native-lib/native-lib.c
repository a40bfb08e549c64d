/*
 * Stand-in for native-lib, the app's video decoder and renderer, which is not rebuilt here. It
 * serves the native methods of NeptunePlayer and NeptunePlayer2 (one decoder each), decodes and
 * draws nothing, and keeps what it is given: the RTSP source, the size, the remote source, and which
 * channels run with their sources and Surfaces. getWidth/getHeight answer the size it was set up
 * with while it plays something, "0" when nothing plays.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define CHANNELS 4

struct channel {
    int running;
    char ch1[256], ch2[256];
    int d1, no_data;
    jobject surface; /* held while the channel runs */
};

static struct decoder {
    char ip[256], port[256];
    int width, height;
    char remote[256];
    int remote_d1;
    struct channel channels[CHANNELS];
} decoders[2];

static void keep(JNIEnv *env, jstring from, char *to, size_t size) {
    const char *s;
    to[0] = 0;
    if (from == NULL) return;
    s = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", s);
    (*env)->ReleaseStringUTFChars(env, from, s);
}

static void stop(JNIEnv *env, struct channel *c) {
    if (c->surface != NULL) (*env)->DeleteGlobalRef(env, c->surface);
    memset(c, 0, sizeof *c);
}

static void stop_all(JNIEnv *env, struct decoder *d) {
    for (int i = 0; i < CHANNELS; i++) stop(env, &d->channels[i]);
    d->remote[0] = 0;
}

static void start(JNIEnv *env, struct decoder *d, int i, jstring ch1, jstring ch2, jint d1,
                  jobject surface, jint no_data) {
    struct channel *c = &d->channels[i];
    stop(env, c);
    keep(env, ch1, c->ch1, sizeof c->ch1);
    keep(env, ch2, c->ch2, sizeof c->ch2);
    c->d1 = d1;
    c->no_data = no_data;
    c->surface = surface != NULL ? (*env)->NewGlobalRef(env, surface) : NULL;
    c->running = 1;
}

static jstring size(JNIEnv *env, struct decoder *d, int value) {
    char s[16];
    int playing = d->remote[0] != 0;
    for (int i = 0; i < CHANNELS; i++) playing |= d->channels[i].running;
    snprintf(s, sizeof s, "%d", playing ? value : 0);
    return (*env)->NewStringUTF(env, s);
}

#define PLAYER(name) Java_com_quanerio_quanerio_1multi_1player_NeptunePlayer_##name
#define PLAYER2(name) Java_com_quanerio_quanerio_1multi_1player_NeptunePlayer2_##name

JNIEXPORT void JNICALL PLAYER(Open)(JNIEnv *env, jobject self) {
    stop_all(env, &decoders[0]);
    memset(&decoders[0], 0, sizeof decoders[0]);
}

JNIEXPORT void JNICALL PLAYER(SetupVideo)(JNIEnv *env, jobject self, jint w, jint h) {
    decoders[0].width = w;
    decoders[0].height = h;
}

JNIEXPORT void JNICALL PLAYER(StartVideo)(JNIEnv *env, jobject self, jstring ch1, jstring ch2, jint d1,
                                          jobject surface, jint no_data) {
    start(env, &decoders[0], 0, ch1, ch2, d1, surface, no_data);
}

JNIEXPORT void JNICALL PLAYER(StartVideo2)(JNIEnv *env, jobject self, jstring ch1, jstring ch2, jint d1,
                                           jobject surface, jint no_data) {
    start(env, &decoders[0], 1, ch1, ch2, d1, surface, no_data);
}

JNIEXPORT void JNICALL PLAYER(StartVideo3)(JNIEnv *env, jobject self, jstring ch1, jstring ch2, jint d1,
                                           jobject surface, jint no_data) {
    start(env, &decoders[0], 2, ch1, ch2, d1, surface, no_data);
}

JNIEXPORT void JNICALL PLAYER(StartVideo4)(JNIEnv *env, jobject self, jstring ch1, jstring ch2, jint d1,
                                           jobject surface, jint no_data) {
    start(env, &decoders[0], 3, ch1, ch2, d1, surface, no_data);
}

JNIEXPORT void JNICALL PLAYER(StopVideo)(JNIEnv *env, jobject self) {
    stop_all(env, &decoders[0]);
}

/* Stops the channel that plays mux no_data (the no_data it was started with). */
JNIEXPORT void JNICALL PLAYER(StopVideoMux)(JNIEnv *env, jobject self, jint no_data) {
    for (int i = 0; i < CHANNELS; i++)
        if (decoders[0].channels[i].running && decoders[0].channels[i].no_data == no_data)
            stop(env, &decoders[0].channels[i]);
}

JNIEXPORT void JNICALL PLAYER(SetRtsp)(JNIEnv *env, jobject self, jstring ip, jstring port) {
    keep(env, ip, decoders[0].ip, sizeof decoders[0].ip);
    keep(env, port, decoders[0].port, sizeof decoders[0].port);
}

JNIEXPORT void JNICALL PLAYER(RemoteVideo)(JNIEnv *env, jobject self, jstring ch1, jint d1) {
    keep(env, ch1, decoders[0].remote, sizeof decoders[0].remote);
    decoders[0].remote_d1 = d1;
}

JNIEXPORT jstring JNICALL PLAYER(getWidth)(JNIEnv *env, jobject self) {
    return size(env, &decoders[0], decoders[0].width);
}

JNIEXPORT jstring JNICALL PLAYER(getHeight)(JNIEnv *env, jobject self) {
    return size(env, &decoders[0], decoders[0].height);
}

JNIEXPORT void JNICALL PLAYER2(StartVideo2)(JNIEnv *env, jobject self, jstring ch1, jstring ch2, jint d1,
                                            jobject surface, jint no_data) {
    start(env, &decoders[1], 1, ch1, ch2, d1, surface, no_data);
}

JNIEXPORT void JNICALL PLAYER2(StopVideo2)(JNIEnv *env, jobject self) {
    stop_all(env, &decoders[1]);
}

JNIEXPORT void JNICALL PLAYER2(RemoteVideo)(JNIEnv *env, jobject self, jstring ch1, jint d1) {
    keep(env, ch1, decoders[1].remote, sizeof decoders[1].remote);
    decoders[1].remote_d1 = d1;
}

JNIEXPORT void JNICALL PLAYER2(SetRtsp2)(JNIEnv *env, jobject self, jstring ip, jstring port) {
    keep(env, ip, decoders[1].ip, sizeof decoders[1].ip);
    keep(env, port, decoders[1].port, sizeof decoders[1].port);
}

JNIEXPORT void JNICALL PLAYER2(SetupVideo2)(JNIEnv *env, jobject self, jint w, jint h) {
    decoders[1].width = w;
    decoders[1].height = h;
}

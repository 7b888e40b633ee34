/*
 * Stand-in for the native ping library that HostPinger loads from
 * <stingray.home>/native/linux/libjniping.so, which is not part of this project's sources.
 * It sends one ICMP echo request and waits for the matching reply.
 * Returns the response time in ms (at least 1), 0 if no reply came within the timeout (ms),
 * or a negative error code of PingStatus: -1 unknown (a bad address), -3 socket, -4 access,
 * -5 send, -6 receive, -7 select.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static unsigned short checksum(const void *data, int len) {
    const unsigned short *p = data;
    unsigned long sum = 0;
    for (; len > 1; len -= 2) sum += *p++;
    if (len) sum += *(const unsigned char *) p;
    sum = (sum >> 16) + (sum & 0xffff);
    return (unsigned short) ~(sum + (sum >> 16));
}

static long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

JNIEXPORT jint JNICALL Java_com_e2e_stingray_core_service_ping_HostPinger_ping(
        JNIEnv *env, jobject self, jstring ipAddress, jint seqNum, jint timeout) {
    struct sockaddr_in addr = { .sin_family = AF_INET };
    const char *ip = (*env)->GetStringUTFChars(env, ipAddress, NULL);
    int valid = inet_pton(AF_INET, ip, &addr.sin_addr);
    (*env)->ReleaseStringUTFChars(env, ipAddress, ip);
    if (valid != 1) return -1;

    /* an unprivileged ICMP socket where the system allows one, else a raw socket */
    int raw = 0, fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    if (fd < 0) { raw = 1; fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP); }
    if (fd < 0) return errno == EPERM || errno == EACCES ? -4 : -3;

    struct icmphdr req = { .type = ICMP_ECHO };
    req.un.echo.id = htons((unsigned short) getpid());
    req.un.echo.sequence = htons((unsigned short) seqNum);
    req.checksum = checksum(&req, sizeof req);

    long start = now_ms();
    jint result = 0;
    if (sendto(fd, &req, sizeof req, 0, (struct sockaddr *) &addr, sizeof addr) < 0) result = -5;
    for (long left = timeout; result == 0 && left > 0; left = timeout - (now_ms() - start)) {
        struct pollfd pfd = { .fd = fd, .events = POLLIN };
        int ready = poll(&pfd, 1, (int) left);
        if (ready <= 0) {
            result = ready < 0 ? -7 : 0;
            break;
        }
        unsigned char buf[1500];
        struct sockaddr_in from;
        socklen_t fromlen = sizeof from;
        ssize_t n = recvfrom(fd, buf, sizeof buf, 0, (struct sockaddr *) &from, &fromlen);
        if (n < 0) {
            result = -6;
            break;
        }
        int offset = raw ? ((struct iphdr *) buf)->ihl * 4 : 0;
        if (n < offset + (ssize_t) sizeof(struct icmphdr) || from.sin_addr.s_addr != addr.sin_addr.s_addr) continue;
        struct icmphdr *reply = (struct icmphdr *) (buf + offset);
        if (reply->type == ICMP_ECHOREPLY && reply->un.echo.sequence == req.un.echo.sequence
                && (!raw || reply->un.echo.id == req.un.echo.id)) {
            long elapsed = now_ms() - start;
            result = elapsed > 0 ? (jint) elapsed : 1;
        }
    }
    close(fd);
    return result;
}

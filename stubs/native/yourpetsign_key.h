/* Stand-in for the key of the native signing library yourpetsign: the AES key (16 bytes) the
 * stand-in library (stubs/native/yourpetsign.c) encrypts and decrypts with. The stand-in backend
 * (stubs/server) reads this same file, so the key lives in this one place. */
#define YOURPETSIGN_KEY "StandInPetSign16"

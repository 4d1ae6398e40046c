uniform mat4 uMVMatrix;
uniform mat4 uMVPMatrix;
uniform mat4 normalMatrix;
attribute vec4 aPosition;
attribute vec3 aNormal;
varying vec3 vPosition;
varying vec3 vNormal;

// Position and normal in eye space for the fragment's lighting.
void main() {
    vPosition = vec3(uMVMatrix * aPosition);
    vNormal = vec3(normalMatrix * vec4(aNormal, 0.0));
    gl_Position = uMVPMatrix * aPosition;
}

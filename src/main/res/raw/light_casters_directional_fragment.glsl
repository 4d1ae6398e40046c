precision mediump float;
struct Material {
    vec3 ambient;
    vec3 diffuse;
    vec3 specular;
    float shininess;
};
// A directional light: position is the direction the light travels, in world space.
struct Light {
    vec3 position;
    vec3 ambient;
    vec3 diffuse;
    vec3 specular;
};
uniform Material material;
uniform Light light;
uniform mat4 lightMatrix;
varying vec3 vPosition;
varying vec3 vNormal;

void main() {
    vec3 toLight = normalize(-vec3(lightMatrix * vec4(light.position, 0.0)));
    vec3 normal = normalize(vNormal);
    vec3 ambient = light.ambient * material.ambient;
    vec3 diffuse = light.diffuse * max(dot(normal, toLight), 0.0) * material.diffuse;
    vec3 reflected = reflect(-toLight, normal);
    float shine = pow(max(dot(normalize(-vPosition), reflected), 0.0), material.shininess);
    vec3 specular = light.specular * shine * material.specular;
    gl_FragColor = vec4(min(ambient + diffuse + specular, 1.0), 1.0);
}

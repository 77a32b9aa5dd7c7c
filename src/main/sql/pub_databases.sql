-- The application's database `pub`, the tests' database `pub_test` and their user (databases.xml).
CREATE DATABASE IF NOT EXISTS pub CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS pub_test CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'pub'@'localhost' IDENTIFIED BY 'pub';
GRANT ALL ON pub.* TO 'pub'@'localhost';
GRANT ALL ON pub_test.* TO 'pub'@'localhost';
